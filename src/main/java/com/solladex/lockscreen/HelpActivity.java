/*
 * Shows the help screen and adapts it to the unlock mode read from preferences. The mode goes into
 * the shared Constants.unlockMode, and its default is "1". In mode "2" the first help entry is
 * swapped for its volume-key text and picture. An interstitial ad is loaded here and shown when
 * the activity pauses.
 */
package com.solladex.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.solladex.lockscreen.util.Constants;

public class HelpActivity extends Activity {

	private InterstitialAd interstitialAd;

	// Called when the activity is first created.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Writing to Constants.unlockMode also changes the value that LockScreenActivity checks on
		// its next touch or key press.
		Constants.unlockMode = sharedPref.getString("unlock_mode_index", "1");

		setContentView(R.layout.activity_help);

		// Mode "2" is the mode in which LockScreenActivity grants access on a volume key press.
		// This must follow setContentView so that findViewById can find the text view.
		if (Constants.unlockMode.equals("2")) {
			TextView help1TextView = findViewById(R.id.help1_textview);
			String text = getResources().getString(R.string.help1_volume_string);
			help1TextView.setText(text);
			help1TextView.setTextColor(Color.LTGRAY);
			help1TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.help1_volume);
		}

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

		// Begin loading your interstitial.
		interstitialAd.loadAd(new AdRequest());

		// Set the adListener
		interstitialAd.setAdListener(new AdMobListener());
	}

	@Override
	public void onPause() {
		super.onPause();

		// isReady stays false until loading has finished, so leaving early shows no ad.
		if (interstitialAd != null && interstitialAd.isReady()) {
			interstitialAd.show();
		}
	}

}
