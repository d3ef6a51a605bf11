/*
 * Checks when AppRater's rating dialog appears and what its buttons do, using a Robolectric
 * activity. The helper launch counts as a prompt only a dialog that is newer than the one shown
 * before its calls. The helper press clicks a button and then runs the main looper's pending work.
 * Both tests rely on launch counts carrying over between launch calls.
 */
package com.solladex.lockscreen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /** Launches the app the given number of times and returns the prompt shown, if any. */
    private static AlertDialog launch(Activity activity, int times) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < times; i++) {
            AppRater.getAppRater().app_launched(activity);
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing by identity means that no new dialog leaves the old one as latest, so the
        // result is null.
        return latest == before ? null : latest;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work that the click posted, so the next launches see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsAtTheFifthLaunchAndLaterAsksAgainButNoNeverDoes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertNull(launch(activity, 4));
        // The neutral button restarts the count: four more launches stay silent and the fifth
        // prompts again.
        press(launch(activity, 1), DialogInterface.BUTTON_NEUTRAL);
        assertNull(launch(activity, 4));
        press(launch(activity, 1), DialogInterface.BUTTON_NEGATIVE);
        // After the negative button, no number of launches prompts again.
        assertNull(launch(activity, 10));
    }

    @Test
    public void yesOpensTheMarketPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        press(launch(activity, 5), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.solladex.lockscreen", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the positive button, five more launches show no prompt.
        assertNull(launch(activity, 5));
    }
}
