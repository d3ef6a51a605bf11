/*
 * Shows the main menu over the device wallpaper, with buttons that open the lock screen, open
 * settings, open a store search and share the app. onCreate loads settings through Constants and
 * stores the wallpaper in Constants.wallpaper, where the lock screens read it. It also starts
 * LockScreenService, reports the launch to AppRater and loads a banner ad. The lock button hides
 * the menu controls before it opens a lock activity, and onResume shows them again. When the app
 * is set as lock screen, Back goes to the home screen instead of leaving the menu.
 */
package com.solladex.lockscreen.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solladex.lockscreen.R;
import com.solladex.lockscreen.service.LockScreenService;
import com.solladex.lockscreen.util.AppRater;
import com.solladex.lockscreen.util.Constants;

public class MenuActivity extends Activity {
    private ImageButton lockButton;
    private ImageButton settingsButton;
    private ImageButton gamesButton;
    private ImageButton shareButton;
	/**
	 * Kept as a field so setComponentsVisible can hide the ad banner together with the buttons.
	 */
	private View adMobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Runs before anything below reads Constants; onResume calls it again each time the menu
        // returns to the front.
        Constants.initialize(this);

        RelativeLayout layout = findViewById(R.id.mainMenuLayout);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Stored in Constants rather than a local so other screens can reuse it; PasscodeActivity
        // sets it as its own background.
        Constants.wallpaper = wallpaperManager.getDrawable();
        layout.setBackgroundDrawable(Constants.wallpaper);
		adMobView = findViewById(R.id.adMobView);
		
		// Volume keys then adjust the music stream, which is the stream the passcode screen's
		// SoundPool plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        lockButton = findViewById(R.id.play_button);
        settingsButton = findViewById(R.id.settings_button);
        gamesButton = findViewById(R.id.games_button);
        shareButton = findViewById(R.id.share_button);


        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the menu controls while the lock screen opens; onResume makes them visible
                // again when the user comes back.
                setComponentsVisible(false);
				// A defaultIndex of "1" opens the fingerprint screen, and any other value opens
				// the passcode screen; both launches carry the same from_menu_screen flag.
				if (Constants.defaultIndex.equals("1")) {
					Intent lockIntent = new Intent(MenuActivity.this, FingerprintActivity.class);
					lockIntent.putExtra("from_menu_screen", true);
					startActivity(lockIntent);
				} else {
					Intent lockIntent = new Intent(MenuActivity.this, PasscodeActivity.class);
					lockIntent.putExtra("from_menu_screen", true);
					startActivity(lockIntent);
				}
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, SettingsActivity.class));
            }
        });

        gamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:examplepublisher")));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the app's label resource, so the shared text is the app name, a colon,
                // and a store link built from this package's name.
                int stringId = getApplicationInfo().labelRes;
                String appName = MenuActivity.this.getString(stringId);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        appName + ": market://details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        });

        // Runs on every creation of the menu, not only on first install.
        startService(new Intent(this, LockScreenService.class));

        // Lock Screen App Rater
        AppRater.getAppRater().app_launched(MenuActivity.this);

		// Monetization
        AdView mAdView = findViewById(R.id.adMobView);
        // The emulator and each listed device are registered as test devices, so they receive test
        // ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("22621B0837A68220FFDAACA38039B7DF")
				.addTestDevice("D905B4E614F35E01AC5B3033DA5BA269")
				.addTestDevice("ECF4CCF9327D9D32426812679A85F330")
				.addTestDevice("600A8EF6C98B4C13B8FB8545D03542B2")
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // In lock screen mode Back sends a home intent, so the menu is left in place rather than
        // finished.
        if (Constants.isSetAsLockScreen) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the hiding done by the lock button, because the user lands back here after the
        // lock activity closes.
        setComponentsVisible(true);
        Constants.initialize(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the layout does
     * not shift.
     */
    private void setComponentsVisible(boolean isVisible) {
        if (isVisible) {
			adMobView.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            gamesButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
			adMobView.setVisibility(View.INVISIBLE);
            lockButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            gamesButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        }
    }
}
