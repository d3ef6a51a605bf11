/*
 * Checks the path from a screen-on broadcast to the lock screen. LockScreenService registers the
 * receiver only when the app is set as lock screen, and the receiver schedules an AlarmManager
 * alarm whose PendingIntent names the lock type chosen in default_index. The second test checks
 * that a lock opened by screen-on pins itself in lock task mode and gives way to a ringing call.
 * It also checks that a lock opened from the menu is not pinned and leaves on back.
 */
package com.solladex.lockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.solladex.lockscreen.activity.FingerprintActivity;
import com.solladex.lockscreen.activity.PasscodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    /**
     * Broadcasts screen-on and idles the main looper so any registered receiver runs. It returns
     * the alarm that receiver scheduled, or null when nothing was scheduled.
     */
    private static ShadowAlarmManager.ScheduledAlarm screenOn(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void screenOnStartsTheChosenLockOnlyWhenSetAsLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts with flags 0 and start id 1; with nothing saved, set_as_lock_screen is false and
        // the service stops itself.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The stopped service registered nothing, so screen-on schedules no lock.
        assertNull(screenOn(app));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("set_as_lock_screen", true).putString("default_index", "2").commit();
        // A new service built after the settings are saved reads them on its start command.
        service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        Intent lock = shadowOf(screenOn(app).operation).getSavedIntent();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());

        // destroy() unregisters the receiver, so screen-on once again has no effect.
        service.destroy();
        assertNull(screenOn(app));
    }

    @Test
    public void lockScreenFromScreenOnHoldsHomeUntilACallRings() {
        FingerprintActivity lock = Robolectric.setupActivity(FingerprintActivity.class);
        ActivityManager activityManager = (ActivityManager) lock.getSystemService(Context.ACTIVITY_SERVICE);
        // Opened without from_menu_screen, the lock pins itself at once.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.getLockTaskModeState());

        TelephonyManager telephony = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call releases the pin and sends the user Home.
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        Intent fromMenu = new Intent(lock, FingerprintActivity.class).putExtra("from_menu_screen", true);
        FingerprintActivity menuLock = Robolectric.buildActivity(FingerprintActivity.class, fromMenu).setup().get();
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());
        assertTrue(menuLock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(menuLock.isFinishing());
        // Back is consumed on the down event and takes effect only on the up event.
        assertTrue(menuLock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(menuLock.isFinishing());
    }
}
