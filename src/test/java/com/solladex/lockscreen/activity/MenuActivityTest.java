/*
 * Tests MenuActivity's buttons and how SettingsActivity changes what the menu and PasscodeActivity
 * do. Started activities and services are read back from the shadow's queues, which record intents
 * without running them. Settings are changed through the preference objects themselves, so the
 * values are saved as a user's choice would be and the change listener fires.
 */
package com.solladex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import com.solladex.lockscreen.R;
import com.solladex.lockscreen.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Returns the intent the click started, or null if it started none.
     */
    private static Intent click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void buttonsStartTheLockSettingsGamesAndShare() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Creating the menu starts LockScreenService at once.
        assertEquals(LockScreenService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());

        Intent lock = click(menu, R.id.play_button);
        // With no lock type saved, play opens the fingerprint lock and marks it as coming from the
        // menu.
        assertEquals(FingerprintActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("from_menu_screen", false));
        assertEquals(SettingsActivity.class.getName(), click(menu, R.id.settings_button).getComponent().getClassName());
        assertEquals("market://search?q=pub:examplepublisher", click(menu, R.id.games_button).getDataString());
        // The share button starts a chooser; the share intent itself is carried in its
        // EXTRA_INTENT.
        Intent share = click(menu, R.id.share_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lock Screen: market://details?id=com.solladex.lockscreen", share.getStringExtra(Intent.EXTRA_TEXT));

        // When the app is not set as lock screen, back finishes the menu.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsChangeTheLockTypeTheServiceAndThePasscode() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((ListPreference) settings.findPreference("default_index")).setValue("2");
        ((CheckBoxPreference) settings.findPreference("set_as_lock_screen")).setChecked(true);
        assertEquals(LockScreenService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // default_index "2" now sends play to the passcode lock.
        assertEquals(PasscodeActivity.class.getName(), click(menu, R.id.play_button).getComponent().getClassName());
        menu.onBackPressed();
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Marks a passcode as set, so the change flow starts from an existing code.
        settings.getSharedPreferences("passcode", 0).edit().putBoolean("isPasscodeSet", true).commit();
        Preference changePasscode = settings.findPreference("change_passcode");
        // The listener is called directly rather than through a click on a list row.
        changePasscode.getOnPreferenceClickListener().onPreferenceClick(changePasscode);
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("change_passcode", false));
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, change).setup().get();
        // Even with a passcode already set, the change flag makes the screen ask for a new one.
        assertEquals(passcode.getString(R.string.choose_passcode_string),
                ((TextView) passcode.findViewById(R.id.passcode_message_textview)).getText().toString());
        // the old passcode stays until a new one is confirmed
        assertTrue(settings.getSharedPreferences("passcode", 0).getBoolean("isPasscodeSet", false));
    }
}
