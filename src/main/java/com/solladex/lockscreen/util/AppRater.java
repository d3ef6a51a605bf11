/*
 * Counts app launches in the private "apprater" preferences and, from the fifth launch on, shows a
 * dialog offering to rate the app in the market. Yes and No both set dont_show_again, after which
 * app_launched returns at once and stops counting. Later resets the count to zero, so the prompt
 * comes back five launches later. Only one AppRater is ever created, and it keeps no fields of its
 * own.
 */
package com.solladex.lockscreen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solladex.lockscreen.R;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static AppRater appRater;

    public static AppRater getAppRater() {
        if (appRater == null) {
            appRater = new AppRater();
        }
        return appRater;
    }

    public void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dont_show_again", false)) {
            return;
        }
        // The count is written before the check, so on the fifth call 4 becomes 5 and the dialog
        // shows. Closing the dialog without a button leaves the count at 5, so the next launch
        // reaches 6 and prompts again.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).commit();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // A fresh editor is passed in, so each button commits only its own change.
            showRateDialog(context, prefs.edit());
        }
    }

    private void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_question)
                .setPositiveButton(R.string.yes_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dont_show_again", true).commit();
                        // Opens the market listing for this package; the flag is committed before
                        // this runs.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.later_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putLong("launch_count", 0).commit();
                    }
                })
                .setNegativeButton(R.string.no_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dont_show_again", true).commit();
                    }
                })
                .show();
    }
}
