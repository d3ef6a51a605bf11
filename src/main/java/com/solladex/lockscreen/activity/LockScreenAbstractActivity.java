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
    private LockScreenUtils lockScreenUtils;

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
        Constants.initialize(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Constants.wallpaper == null) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Constants.wallpaper = wallpaperManager.getDrawable();
        }

        lockScreenUtils = new LockScreenUtils();

        if (getIntent() != null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1) {
            enableKeyguard();
            unlockHomeButton();
        } else if(getIntent() != null && getIntent().hasExtra("from_menu_screen") && getIntent().getBooleanExtra("from_menu_screen", false)) {
            enableKeyguard();
            unlockHomeButton();
            startService(new Intent(LockScreenAbstractActivity.this, LockScreenService.class));
        } else {
            try {
                disableKeyguard();
                lockHomeButton();

                startService(new Intent(LockScreenAbstractActivity.this, LockScreenService.class));
                PhoneStateListener phoneStateListener = new StateListener();
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        unlockHomeButton();
    }

    private void disableKeyguard() {
        KeyguardManager mKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKL = mKM.newKeyguardLock("IN");
        mKL.disableKeyguard();
    }

    private void enableKeyguard() {
        KeyguardManager mKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKL = mKM.newKeyguardLock("IN");
        mKL.reenableKeyguard();
    }

    private void unlockDevice() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;

        // Only the back key is consumed here
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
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
                    unlockHomeButton();
                    break;

                default:
                    break;
            }
        }
    }

    void doExit() {
        unlockHomeButton();
        unlockDevice();
    }
}
