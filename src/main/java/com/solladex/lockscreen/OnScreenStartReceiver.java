/*
 * Starts the chosen lock screen each time the screen turns on. A single shared instance in the
 * static mReceiver lets MenuActivity register and later unregister the same object. On
 * ACTION_SCREEN_ON it picks LockScreenActivity or PasscodeActivity by Constants.defaultIndex and
 * hands it to AlarmManager as a PendingIntent.
 */
package com.solladex.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solladex.lockscreen.activity.PasscodeActivity;
import com.solladex.lockscreen.util.Constants;

public class OnScreenStartReceiver extends BroadcastReceiver {

	public static OnScreenStartReceiver mReceiver = null;

	/**
	 * Lazily creates the shared instance the first time it is needed and returns that same
	 * instance afterward.
	 */
	public static OnScreenStartReceiver getReceiver() {
		if (mReceiver == null) {
			mReceiver = new OnScreenStartReceiver();
		}
		return mReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			startTheActivity(context);
		}
	}

	public void startTheActivity(Context context) {
		AlarmManager amgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i;
		// The same index rule that MenuActivity uses when its lock button starts a lock screen.
		if (Constants.defaultIndex.equals("1")) {
			i = new Intent(context, LockScreenActivity.class);
		} else {
			i = new Intent(context, PasscodeActivity.class);
		}
		// Request code 0 with no flags; the PendingIntent lets AlarmManager start the activity
		// later.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		// a trigger time in the past fires the alarm at once
		amgr.set(AlarmManager.RTC, System.currentTimeMillis() - 10000, pi);

	}
}
