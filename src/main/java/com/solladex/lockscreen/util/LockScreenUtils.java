/*
 * lock() pins the given activity and remembers it. unlock() releases the pin and notifies that
 * same activity, which must implement OnLockStatusChangedListener or the cast throws.
 */
package com.solladex.lockscreen.util;

import android.app.Activity;

/**
 * Holds Home on the lock screen by pinning its activity (lock task mode).
 */
public class LockScreenUtils {
    private Activity lockedActivity;

    public interface OnLockStatusChangedListener {
        void onLockStatusChanged(boolean isLocked);
    }

    public void lock(Activity activity) {
        lockedActivity = activity;
        activity.startLockTask();
    }

    public void unlock() {
        if (lockedActivity != null) {
            Activity activity = lockedActivity;
            // Cleared first, so a second unlock() does nothing.
            lockedActivity = null;
            activity.stopLockTask();
            ((OnLockStatusChangedListener) activity).onLockStatusChanged(false);
        }
    }
}
