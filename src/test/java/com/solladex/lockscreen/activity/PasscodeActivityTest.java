/*
 * Drives PasscodeActivity through its on-screen keypad and checks what is saved in the private
 * "passcode" preferences. There, isPasscodeSet marks a saved code and code0 to code3 hold its
 * digits in order. Without a saved code, the screen asks the user to choose one and then confirm
 * it; with a saved code, it compares four typed digits. Alarm settings come from the default
 * shared preferences, and the alarm's state from Constants.
 */
package com.solladex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solladex.lockscreen.R;
import com.solladex.lockscreen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    private static void type(PasscodeActivity screen, int... digits) {
        for (int digit : digits) {
            // Digit d maps to the view named no_d_image, so 7 clicks no_7_image; any negative
            // number clicks the back key.
            int id = digit < 0 ? R.id.back_image
                    : screen.getResources().getIdentifier("no_" + digit + "_image", "id", screen.getPackageName());
            screen.findViewById(id).performClick();
        }
        // Idling after the taps runs anything the screen posted with a delay before the checks
        // read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String message(PasscodeActivity screen) {
        return ((TextView) screen.findViewById(R.id.passcode_message_textview)).getText().toString();
    }

    private static void savePasscode(int... code) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("passcode", 0).edit().putBoolean("isPasscodeSet", true);
        for (int i = 0; i < 4; i++) {
            // Exactly four digits are stored, so fewer than four arguments throw.
            editor.putInt("code" + i, code[i]);
        }
        editor.commit();
    }

    @Test
    public void setUpSavesAMatchAndGoesBackToChoosingOnAMismatch() {
        PasscodeActivity screen = Robolectric.setupActivity(PasscodeActivity.class);
        assertEquals(screen.getString(R.string.choose_passcode_string), message(screen));

        type(screen, 1, 2, 3, 4);
        // Four digits complete the first entry, and the screen asks for confirmation.
        assertEquals(screen.getString(R.string.confirm_passcode_string), message(screen));
        type(screen, 1, 2, 3, 5);
        // A confirmation that differs in one digit sends the screen back to choosing.
        assertEquals(screen.getString(R.string.choose_passcode_string), message(screen));

        // -1 is the back key: it takes the 9 away
        type(screen, 5, 9, -1, 6, 7, 8);
        // After the back key the chosen code is 5 6 7 8, so this matching confirmation saves it.
        type(screen, 5, 6, 7, 8);
        SharedPreferences saved = screen.getSharedPreferences("passcode", 0);
        assertTrue(saved.getBoolean("isPasscodeSet", false));
        // Indexes start at 0, so code1 holds the second digit, 6, and code3 holds the last, 8.
        assertEquals(6, saved.getInt("code1", -1));
        assertEquals(8, saved.getInt("code3", -1));
        assertEquals(screen.getString(R.string.locked_string), message(screen));
    }

    @Test
    public void savedCodeGrantsAndAWrongOneDenies() {
        savePasscode(2, 0, 2, 6);
        // digits typed on a screen that is then left don't carry over to the next one
        type(Robolectric.setupActivity(PasscodeActivity.class), 2, 0);
        PasscodeActivity screen = Robolectric.setupActivity(PasscodeActivity.class);

        // Only the last digit differs from the saved code, so access is denied and the screen
        // stays open.
        type(screen, 2, 0, 2, 5);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.locked_string), message(screen));

        type(screen, 2, 0, 2, 6);
        assertTrue(screen.isFinishing());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void alarmStartsAfterTheCountAndStopsWhenTheScreenIsLeft() {
        // The alarm setting and a count of "3" are saved before the screen is built, so the screen
        // reads them at setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("alarm", true).putString("alarm_count", "3").commit();
        savePasscode(1, 1, 1, 1);
        ActivityController<PasscodeActivity> controller = Robolectric.buildActivity(PasscodeActivity.class).setup();
        PasscodeActivity screen = controller.get();

        // Two wrong codes count as two denials, one short of the count of 3.
        type(screen, 1, 2, 3, 4, 1, 2, 3, 4);
        assertFalse(Constants.isAlarmOn);
        type(screen, 1, 2, 3, 4);
        assertTrue(Constants.isAlarmOn);
        ColorDrawable background = (ColorDrawable) screen.findViewById(R.id.layout_passcode_screen).getBackground();
        // 0xFFFF0000 is opaque red, the colour that setAlarm paints.
        assertEquals(0xFFFF0000, background.getColor());
        // The keypad is disabled while the alarm sounds.
        assertFalse(screen.findViewById(R.id.no_1_image).isEnabled());

        // back stops the alarm but does not leave the lock
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Constants.isAlarmOn);
        assertFalse(screen.isFinishing());

        // The screen stored its SoundAlarm in Constants; sounding it again checks that pausing the
        // screen cancels it.
        Constants.soundAlarm.setAlarm();
        controller.pause();
        assertFalse(Constants.isAlarmOn);
    }
}
