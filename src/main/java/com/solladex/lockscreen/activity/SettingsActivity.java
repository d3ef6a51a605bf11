/*
 * Shows the preference screen from R.xml.preferences and saves the user's choices to the default
 * shared preferences. A click on change_passcode opens PasscodeActivity with both change_passcode
 * and from_menu_screen set to true. The activity listens for preference changes from onCreate
 * until onDestroy. When set_as_lock_screen changes, it starts LockScreenService so the service can
 * apply the new value.
 */
package com.solladex.lockscreen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.solladex.lockscreen.R;
import com.solladex.lockscreen.service.LockScreenService;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        findPreference("change_passcode").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, PasscodeActivity.class);
                intent.putExtra("change_passcode", true);
                intent.putExtra("from_menu_screen", true);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
        // This is paired with the unregister in onDestroy, so the listener lasts only as long as
        // the screen.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The service registers or drops the screen-on receiver at once.
        if ("set_as_lock_screen".equals(key)) {
            // The service is started for either value: on false, its onStartCommand calls
            // stopSelf, and its onDestroy then unregisters the receiver.
            startService(new Intent(this, LockScreenService.class));
        }
    }
}
