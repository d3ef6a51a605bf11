/*
 * Base for the lock-screen activities. It shows the window over the system keyguard, decides from
 * the launch intent whether to take over the lock or release it, and ties the home-button lock
 * from LockScreenUtils to the activity lifecycle. A normal launch disables the system keyguard,
 * locks the home button, starts LockScreenService and listens for calls. A launch with the "kill"
 * extra, or one from the menu screen, re-enables the keyguard and releases the home button
 * instead. Subclasses call doExit on a successful unlock, and LockScreenUtils reports unlocks
 * through onLockStatusChanged; both paths end on the home screen.
 */
package com.solladex.lockscreen.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.solladex.lockscreen.service.LockScreenService;
import com.solladex.lockscreen.util.Constants;
import com.solladex.lockscreen.util.LockScreenUtils;

public class LockScreenAbstractActivity extends Activity implements LockScreenUtils.OnLockStatusChangedListener {
    /**
     * Created in onCreate and used for every lock and unlock of the home button.
     */
    private LockScreenUtils lockScreenUtils;
    // One lock for all instances: only the lock that disabled the keyguard can re-enable it
    private static KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Set only in the normal lock path, so onDestroy unregisters only a listener that was actually
     * registered.
     */
    private PhoneStateListener phoneStateListener;

    @Override
    public void onAttachedToWindow() {
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings load before the wallpaper and intent checks that depend on them.
        Constants.initialize(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The wallpaper is read once per process and then kept in Constants for every lock screen.
        if (Constants.wallpaper == null) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Constants.wallpaper = wallpaperManager.getDrawable();
        }

        lockScreenUtils = new LockScreenUtils();

        // A kill extra equal to 1 tears the lock down without starting the service.
        if (getIntent() != null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1) {
            enableKeyguard();
            unlockHomeButton();
        } else if(getIntent() != null && getIntent().hasExtra("from_menu_screen") && getIntent().getBooleanExtra("from_menu_screen", false)) {
            enableKeyguard();
            unlockHomeButton();
            startService(new Intent(LockScreenAbstractActivity.this, LockScreenService.class));
        } else {
            // Any exception in the lock path is swallowed, so the activity stays up with whatever
            // steps had already run.
            try {
                disableKeyguard();
                lockHomeButton();

                startService(new Intent(LockScreenAbstractActivity.this, LockScreenService.class));
                phoneStateListener = new StateListener();
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only a lock screen opened from the menu; the lock itself stays and back only
        // stops a running alarm
        if (getIntent().getBooleanExtra("from_menu_screen", false)) {
            super.onBackPressed();
        } else if (Constants.isAlarm && Constants.soundAlarm != null) {
            Constants.soundAlarm.cancelAlarm();
        }
    }

    @Override
    public void onLockStatusChanged(boolean isLocked) {
        if (!isLocked) {
            unlockDevice();
        }
    }

    private void lockHomeButton() {
        lockScreenUtils.lock(this);
    }

    private void unlockHomeButton() {
        lockScreenUtils.unlock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground always releases the home-button lock, so the lock is held only
        // while the activity is visible.
        unlockHomeButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void disableKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        if (keyguardLock == null) keyguardLock = keyguardManager.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
    }

    private void enableKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        if (keyguardLock == null) keyguardLock = keyguardManager.newKeyguardLock("IN");
        keyguardLock.reenableKeyguard();
    }

    private void unlockDevice() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // Ends on the home screen.
        startActivity(startMain);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;

        // Only the back key is consumed here
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up events are consumed, but onBackPressed runs only on up, so once per
            // press; other keys return false without reaching super.dispatchKeyEvent.
            if (event.getAction() == KeyEvent.ACTION_UP) onBackPressed();
            isConsumed = true;
        }
        return isConsumed;
    }

    private class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // A ringing call releases the home-button lock, and nothing here locks it
                    // again when the call ends.
                    unlockHomeButton();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Package-private so that a subclass can call it after a grant; it releases the home-button
     * lock and then shows the home screen.
     */
    void doExit() {
        unlockHomeButton();
        unlockDevice();
    }
}
