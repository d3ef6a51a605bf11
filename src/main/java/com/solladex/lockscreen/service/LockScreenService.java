/*
 * Each start command reloads Constants from preferences. If the app is not set as lock screen, the
 * service stops itself; otherwise it registers the shared screen-on receiver. The isRegistered
 * flag belongs to this instance, so repeated starts register only once and onDestroy unregisters
 * only what was registered.
 */
package com.solladex.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solladex.lockscreen.OnScreenStartReceiver;
import com.solladex.lockscreen.util.Constants;

/**
 * Keeps the screen-on receiver registered while the app is set as lock screen; ACTION_SCREEN_ON
 * reaches only receivers registered at runtime.
 */
public class LockScreenService extends Service {
    private boolean isRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is used by starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Constants.initialize(this);
        if (!Constants.isSetAsLockScreen) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!isRegistered) {
            registerReceiver(OnScreenStartReceiver.getReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
            isRegistered = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (isRegistered) {
            unregisterReceiver(OnScreenStartReceiver.getReceiver());
            isRegistered = false;
        }
        super.onDestroy();
    }
}
