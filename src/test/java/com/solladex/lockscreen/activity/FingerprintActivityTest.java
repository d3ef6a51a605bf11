/*
 * Exercises FingerprintActivity by dispatching raw touch events to the fingerpad and the message
 * text while Robolectric's main looper is advanced by hand. A scan begins with a touch down on the
 * pad, and the gestures handed to scan() are timed into it. The result is read from the message
 * text, from isFinishing() and from a started Home intent. The help button shows only when the
 * screen is opened from the menu.
 */
package com.solladex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solladex.lockscreen.HelpActivity;
import com.solladex.lockscreen.R;
import com.solladex.lockscreen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {

    private static void touch(View view, int action) {
        // Down time, event time, position and meta state are all zero.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the pad, makes each gesture 200 ms after the one before it during the scan, then waits. */
    private static void scan(FingerprintActivity screen, Runnable... gestures) {
        touch(screen.findViewById(R.id.fingerpad_image), MotionEvent.ACTION_DOWN);
        for (int i = 0; i < gestures.length; i++) {
            // Gesture i runs at 200 × (i + 1) ms, so the first runs at 200 ms and the second at
            // 400 ms, both inside the three seconds idled below.
            new Handler(Looper.getMainLooper()).postDelayed(gestures[i], 200 * (i + 1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void scanGrantsOnlyWithATouchOnTheMessage() {
        FingerprintActivity screen = Robolectric.setupActivity(FingerprintActivity.class);
        View pad = screen.findViewById(R.id.fingerpad_image);
        TextView message = screen.findViewById(R.id.message_textview);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.help_button).getVisibility());

        // With no gesture, the scan ends in a denial: the message reads locked and the screen
        // stays open.
        scan(screen);
        assertEquals(screen.getString(R.string.locked_string), message.getText().toString());
        assertFalse(screen.isFinishing());

        // lifting the finger aborts the scan: no result, and no denial counted toward the alarm
        Constants.isAlarm = true;
        Constants.alarmCount = "2";
        // The lift at 200 ms aborts the scan, so the message touch at 400 ms grants nothing.
        scan(screen, () -> touch(pad, MotionEvent.ACTION_UP), () -> touch(message, MotionEvent.ACTION_DOWN));
        assertFalse(screen.isFinishing());
        assertFalse(Constants.isAlarmOn);

        // A message touch at 200 ms grants access: the screen finishes and starts Home.
        scan(screen, () -> touch(message, MotionEvent.ACTION_DOWN));
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void helpButtonFromTheMenuOpensHelp() {
        Intent fromMenu = new Intent().putExtra("from_menu_screen", true);
        FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class, fromMenu).setup().get();
        View help = screen.findViewById(R.id.help_button);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
