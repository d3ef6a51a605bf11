/*
 * Static fields give every screen one shared copy of the settings for the process, and
 * initialize() reloads them from the default shared preferences. The defaults passed to the
 * getters equal the field initializers, so with nothing saved the fields hold the same values
 * before and after the first call. A change made in SettingsActivity reaches these fields only
 * when initialize() runs again.
 */
package com.solladex.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

/**
 * The settings every screen reads, loaded from the default shared preferences that
 * SettingsActivity writes, and the state the screens share.
 */
public class Constants {
    // "1" touch the message, "2" a volume key
    public static String unlockMode = "1";
    // lock type: "1" fingerprint, "2" passcode
    public static String defaultIndex = "1";
    // denials in a row that start the alarm, compared as a string
    public static String alarmCount = "3";
    public static boolean isSound = true;
    public static boolean isVibrate = true;
    public static boolean isShowKeyButton = true;
    public static boolean isAlarm = false;
    public static boolean isSetAsLockScreen = false;

    // set by SoundAlarm while the alarm sounds
    public static boolean isAlarmOn = false;
    public static SoundAlarm soundAlarm;
    public static Drawable wallpaper;
    public static Activity menuActivity;

    /**
     * Each call overwrites all eight settings, while isAlarmOn, soundAlarm, wallpaper and
     * menuActivity are left untouched.
     */
    public static void initialize(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        unlockMode = sharedPref.getString("unlock_mode_index", "1");
        defaultIndex = sharedPref.getString("default_index", "1");
        alarmCount = sharedPref.getString("alarm_count", "3");
        isSound = sharedPref.getBoolean("sound", true);
        isVibrate = sharedPref.getBoolean("vibrate", true);
        isShowKeyButton = sharedPref.getBoolean("show_key_button", true);
        isAlarm = sharedPref.getBoolean("alarm", false);
        isSetAsLockScreen = sharedPref.getBoolean("set_as_lock_screen", false);
    }
}
