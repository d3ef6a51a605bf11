/*
 * Checks LockScreenActivity, HelpActivity and MenuActivity under Robolectric, where time passes
 * only when the test idles the main looper. Settings are written to the default shared preferences
 * before a screen is set up, while alarm settings are put directly into the Constants statics. A
 * scan starts with an ACTION_DOWN on the fingerpad, and later gestures are posted with delays so
 * they land while it runs. An unlock is detected as a started intent in the Home category.
 */
package com.solladex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solladex.lockscreen.activity.PasscodeActivity;
import com.solladex.lockscreen.util.Constants;
import com.solladex.lockscreen.util.SoundAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * commit() writes synchronously, so the next screen set up already reads the new mode.
     */
    private static void setUnlockMode(String mode) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("unlock_mode_index", mode).commit();
    }

    /** Holds the pad, presses volume up during the scan and says whether Home was started. */
    private static boolean volumeKeyUnlocks(final LockScreenActivity screen) {
        screen.findViewById(R.id.fingerpad_image).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Posted 300 ms after the touch so the key press arrives while the scan is still running.
        new Handler(Looper.getMainLooper()).postDelayed(() -> screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)), 300);
        // Three seconds of virtual time run the posted key press and every delayed step of the
        // scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each call takes the oldest started intent not yet read, or null if there is none.
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started != null && started.hasCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void lockScreenUnlocksWithAVolumeKeyOnlyInModeTwoAndOutsideTheAlarm() {

        LockScreenActivity screen = Robolectric.setupActivity(LockScreenActivity.class);
        // lifting the finger aborts the scan, with no denial counted toward the alarm
        Constants.isAlarm = true;
        // With a count of "1", a single counted denial would sound the alarm, so the check below
        // shows that lifting the finger counts no denial.
        Constants.alarmCount = "1";
        final View pad = screen.findViewById(R.id.fingerpad_image);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        new Handler(Looper.getMainLooper()).postDelayed(() -> pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)), 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Constants.isAlarmOn);
        Constants.isAlarm = false;
        // Mode "1" is the default when nothing is saved, and in that mode the volume key must not
        // unlock.
        assertFalse(volumeKeyUnlocks(screen));
        screen.findViewById(R.id.passcode_button).performClick();
        assertEquals(PasscodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        setUnlockMode("2");
        screen = Robolectric.setupActivity(LockScreenActivity.class);
        Constants.isAlarm = true;
        // Sounding the alarm by hand sets Constants.isAlarmOn, which must block the volume unlock.
        Constants.soundAlarm = new SoundAlarm(screen, screen.findViewById(R.id.Layout_lock_screen));
        Constants.soundAlarm.setAlarm();
        assertFalse(volumeKeyUnlocks(screen));
        // Back cancels the alarm on this screen, after which the volume key unlocks.
        screen.onBackPressed();
        assertFalse(Constants.isAlarmOn);
        assertTrue(volumeKeyUnlocks(screen));
    }

    @Test
    public void helpShowsTheVolumeKeyTextInModeTwo() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        TextView text = help.findViewById(R.id.help1_textview);
        assertEquals(help.getString(R.string.help1_string), text.getText().toString());

        setUnlockMode("2");
        help = Robolectric.setupActivity(HelpActivity.class);
        text = help.findViewById(R.id.help1_textview);
        assertEquals(help.getString(R.string.help1_volume_string), text.getText().toString());
    }

    @Test
    public void olderMenuStartsTheLockAndRegistersTheScreenOnReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("set_as_lock_screen", true).commit();
        // set_as_lock_screen is saved before the menu is built, so it applies from creation.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup().get();

        menu.findViewById(R.id.taser_button).performClick();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The screen-on receiver responds by scheduling an AlarmManager alarm; the lock it would
        // start is read from the intent saved in that alarm's PendingIntent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent lock = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        menu.onBackPressed();
        // With the app set as lock screen, back on the menu starts Home.
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
