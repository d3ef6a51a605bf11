/*
 * Main menu, which prepares shared state for the lock screens and launches them. On creation it
 * loads Constants, stores itself in Constants.menuActivity, and registers the screen-on receiver
 * through that reference when the lock screen option is on. It also saves the system wallpaper
 * into Constants.wallpaper for LockScreenActivity. Its buttons start the lock screen chosen by
 * Constants.defaultIndex, open settings, search the store or share the app. The menu views are
 * hidden before a lock screen opens and shown again in onResume. Back goes home when the lock
 * screen option is on.
 */
package com.solladex.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.solladex.lockscreen.activity.PasscodeActivity;
import com.solladex.lockscreen.activity.SettingsActivity;
import com.solladex.lockscreen.util.AppRater;
import com.solladex.lockscreen.util.Constants;

public class MenuActivity extends Activity {

	private InterstitialAd interstitialAd;

	private View adMobView;
	private View airpushView;

	private ImageButton lockButton;
	private ImageButton settingsButton;
	private ImageButton gamesButton;
	private ImageButton shareButton;

	/**
	 * Public static rating-prompt strings, refilled from resources on each onCreate so that code
	 * outside this activity can read them.
	 */
	public static String rateQuestion;
	public static String yes;
	public static String later;
	public static String no;

	// Called when the activity is first created.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// this is the line of code to get rid of the top bar, we should only put this here if you are not using theme.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);

		Constants.initialize(this);

		// Must be stored before registerOnScreenStartReceiver, which registers through
		// Constants.menuActivity.
		Constants.menuActivity = this;
		if (Constants.isSetAsLockScreen) {
			registerOnScreenStartReceiver(Constants.isSetAsLockScreen);
		}

		RelativeLayout layout = findViewById(R.id.mainMenuLayout);

		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		// LockScreenActivity reads this field for its background, so the lock screen shows the
		// system wallpaper.
		Constants.wallpaper = wallpaperManager.getFastDrawable();
		layout.setBackgroundDrawable(Constants.wallpaper);

		adMobView = findViewById(R.id.adMobView);
		airpushView = findViewById(R.id.adAirpushView);

		rateQuestion = getResources().getString(R.string.rate_question);
		yes = getResources().getString(R.string.yes_string);
		later = getResources().getString(R.string.later_string);
		no = getResources().getString(R.string.no_string);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// set buttons
		lockButton = findViewById(R.id.taser_button);
		settingsButton = findViewById(R.id.settings_button);
		gamesButton = findViewById(R.id.games_button);
		shareButton = findViewById(R.id.share_button);

		lockButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the menu before the lock screen appears; onResume shows it again.
				setComponentsVisible(false);

				// start the Lock Screen Activity as shown in screen
				if (Constants.defaultIndex.equals("1")) {
					startActivity(new Intent(MenuActivity.this, LockScreenActivity.class));
				} else {
					startActivity(new Intent(MenuActivity.this, PasscodeActivity.class));
				}
			}
		});

		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, SettingsActivity.class));
			}
		});

		gamesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// start a new Activity to display the publisher's games on the Market
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")));
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// labelRes gives the app's name resource. The share text adds a store details link
				// built from the package of this listener class, which is the app's package.
				ApplicationInfo applicationInfo = getApplicationInfo();
				int stringId = applicationInfo.labelRes;
				String appName = getString(stringId);

				// start a new Activity to allow user to share this application to the others
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, appName
						+ ": market://details?id=" + this.getClass().getPackage().getName());
				// Lets the user pick the sharing app, with an empty chooser title.
				startActivity(Intent.createChooser(sharingIntent, ""));
			}
		});

		// Called on every onCreate.
		AppRater.getAppRater().app_launched(this);

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

		// Begin loading your interstitial.
		interstitialAd.loadAd(new AdRequest());

		// Set the adListener
		interstitialAd.setAdListener(new AdMobListener());
	}

	@Override
	public void onBackPressed() {
		// our exit code to exit us from the Home Screen
		if (Constants.isSetAsLockScreen) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		} else {
			super.onBackPressed();
			if (interstitialAd != null && interstitialAd.isReady()) {
				interstitialAd.show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows again the views that the lock button hid.
		setComponentsVisible(true);

		// Reloads settings that may have changed in SettingsActivity.
		Constants.initialize(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// The activity is no longer visible (it is now "stopped")
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows or hides all six menu views together.
	 */
	private void setComponentsVisible(boolean isVisible) {
		if (isVisible) {
			adMobView.setVisibility(View.VISIBLE);
			airpushView.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
			settingsButton.setVisibility(View.VISIBLE);
			gamesButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		} else {
			adMobView.setVisibility(View.INVISIBLE);
			airpushView.setVisibility(View.INVISIBLE);
			lockButton.setVisibility(View.INVISIBLE);
			settingsButton.setVisibility(View.INVISIBLE);
			gamesButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * true registers the shared receiver for ACTION_SCREEN_ON on the menu activity's context. That
	 * broadcast is only delivered to receivers registered at runtime. false unregisters it and
	 * ignores the IllegalArgumentException raised when it was not registered.
	 */
	public void registerOnScreenStartReceiver(boolean registration) {
		if (registration) {
			final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			// Using the shared instance lets a later call unregister the same object.
			OnScreenStartReceiver.mReceiver = OnScreenStartReceiver.getReceiver();

			Constants.menuActivity.registerReceiver(OnScreenStartReceiver.mReceiver, theFilter);
		} else {
			// the receiver may not be registered
			try {
				Constants.menuActivity.unregisterReceiver(OnScreenStartReceiver.mReceiver);
			} catch (IllegalArgumentException e) {
				// nothing done
			}
		}
	}

}
