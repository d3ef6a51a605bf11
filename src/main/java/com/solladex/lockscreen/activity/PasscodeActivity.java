/*
 * Runs a four-digit passcode keypad in one of three modes, held in boolean flags: choose a new
 * code, confirm it, or verify it against the saved code. Each key press goes through
 * OnDigitClickListener, which fills a dot and passes the digit and its position to choosePasscode.
 * is4Digits stores the digit in the array for the current mode and reports when the fourth digit
 * has arrived. The saved code lives in the "passcode" preferences as code0 to code3 plus
 * isPasscodeSet. A correct code finishes the activity, while wrong codes count toward the alarm
 * threshold in Constants.
 */
package com.solladex.lockscreen.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solladex.lockscreen.R;
import com.solladex.lockscreen.util.Constants;
import com.solladex.lockscreen.util.SoundAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PasscodeActivity extends LockScreenAbstractActivity {
    /**
     * Position of the next digit, from 0 to 3; it wraps back to 0 after the fourth digit.
     */
    private int digitCount = 0;
    /**
     * -1 marks a position not yet entered.
     */
    private final int[] digitsTouchedOnChoose = {-1, -1, -1, -1};
    private final int[] digitsTouchedOnConfirm = {-1, -1, -1, -1};
    private final int[] digitsTouchedOnVerify = {-1, -1, -1, -1};
    /**
     * Filled from preferences in initializeScreen and overwritten by savePasscode, so verify mode
     * can check a newly saved code without reloading it.
     */
    private final int[] digitsSavedPasscode = {-1, -1, -1, -1};

    private final ImageView[] dotViews = new ImageView[4];
    private TextView messageView;
    /**
     * Only one of choose, confirm and verify is meant to be active at a time; is4Digits and
     * choosePasscode check them in that order.
     */
    private boolean choosePasscode = false;
    private boolean confirmPasscode = false;
    /**
     * Carries a failed confirm result from choosePasscode into the animation-end handler, which
     * then restarts the choose step.
     */
    private boolean noMatchPasscode = false;
    private boolean verifyPasscode = false;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout layout;
    private int soundDenied;
    private int soundScanning;
    private int soundGranted;

    private Vibrator vibrator;

    private Button no0Button;
    private Button no1Button;
    private Button no2Button;
    private Button no3Button;
    private Button no4Button;
    private Button no5Button;
    private Button no6Button;
    private Button no7Button;
    private Button no8Button;
    private Button no9Button;
    private ImageButton backButton;

    private SoundPool soundPool;
    /**
     * Set by the load-complete listener; until then the sound runnables play nothing. If sound is
     * off, soundPool stays null and this stays false, so the runnables never touch it.
     */
    private boolean loaded;

    private Handler handler;

    /**
     * Counts wrong codes in a row; it resets on success and whenever the alarm is raised.
     */
    private int failedAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passcode_screen);

        dotViews[0] = findViewById(R.id.dot_1);
        dotViews[1] = findViewById(R.id.dot_2);
        dotViews[2] = findViewById(R.id.dot_3);
        dotViews[3] = findViewById(R.id.dot_4);

        handler = new Handler();

        // Sounds are loaded only when sound is enabled at creation.
        if (Constants.isSound) {
            // Load up the sounds
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    loaded = true;
                }
            });
            soundDenied = soundPool.load(this, R.raw.sound_denied, 1);
            soundScanning = soundPool.load(this, R.raw.sound_scanning, 1);
            soundGranted = soundPool.load(this, R.raw.sound_granted, 1);
        }
        // The vibrator is only fetched when vibration is enabled; vibrate() checks it for null.
        if (Constants.isVibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Initialize wallpaper
        layout = findViewById(R.id.layout_passcode_screen);
        // Reuses the wallpaper drawable that MenuActivity stored in Constants.
        layout.setBackgroundDrawable(Constants.wallpaper);

        // Initialize Date
        Calendar cal = Calendar.getInstance();
        // Formats as day, short month name and four-digit year in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String currentData = sdf.format(cal.getTime());
        TextView dateView = findViewById(R.id.date_view);
        dateView.setText(currentData);
        messageView = findViewById(R.id.passcode_message_textview);

        // Initialize preference
        preferences = getSharedPreferences("passcode", MODE_PRIVATE);
        editor = preferences.edit();

        // Initialize intent
        boolean isChangePasscode = getIntent().getBooleanExtra("change_passcode", false);
        // A change request clears the passcode-set flag in the editor and both mode flags before
        // initializeScreen runs. initializeScreen also checks this extra, so it picks choose mode
        // even though a code is saved.
        if (isChangePasscode) {
            // Change Passcode enabled
            resetPasscode();
        }

        // Initialize screen
        initializeScreen();

        no0Button = findViewById(R.id.no_0_image);
        no0Button.setOnClickListener(new OnDigitClickListener(0));

        no1Button = findViewById(R.id.no_1_image);
        no1Button.setOnClickListener(new OnDigitClickListener(1));

        no2Button = findViewById(R.id.no_2_image);
        no2Button.setOnClickListener(new OnDigitClickListener(2));

        no3Button = findViewById(R.id.no_3_image);
        no3Button.setOnClickListener(new OnDigitClickListener(3));

        no4Button = findViewById(R.id.no_4_image);
        no4Button.setOnClickListener(new OnDigitClickListener(4));

        no5Button = findViewById(R.id.no_5_image);
        no5Button.setOnClickListener(new OnDigitClickListener(5));

        no6Button = findViewById(R.id.no_6_image);
        no6Button.setOnClickListener(new OnDigitClickListener(6));

        no7Button = findViewById(R.id.no_7_image);
        no7Button.setOnClickListener(new OnDigitClickListener(7));

        no8Button = findViewById(R.id.no_8_image);
        no8Button.setOnClickListener(new OnDigitClickListener(8));

        no9Button = findViewById(R.id.no_9_image);
        no9Button.setOnClickListener(new OnDigitClickListener(9));

        backButton = findViewById(R.id.back_image);
        backButton.setOnClickListener(new OnDigitClickListener(-1));

        // The call inside initializeScreen above ran before any button was looked up, so its null
        // check skipped it; this call is the one that enables the keypad.
        setEnabledButtons(true);
    }

    /**
     * Does nothing until is4Digits reports a complete code, then acts on the current mode: confirm
     * compares and saves, choose moves on to confirm, and verify checks against the saved code.
     */
    private void choosePasscode(final int digit, final int count) {
        if (is4Digits(digit, count)) {
            final AlphaAnimation textAnim = new AlphaAnimation(0.0f, 1.0f);
            // Confirm step: saves the code if it matches the one chosen, otherwise marks a
            // mismatch, then flashes the message before changing mode.
            if (confirmPasscode) {
                if (isPasscodeChecked()) {
                    messageView.setText(getResources().getString(R.string.saved_passcode_string));
                    messageView.setTextColor(Color.GREEN);
                    messageView.setCompoundDrawablesWithIntrinsicBounds(
                            0 //left
                            , R.drawable.ic_lock_open_green_a400_48dp //top
                            , 0 //right
                            , 0); //bottom
                    savePasscode();
                } else {
                    messageView.setText(getResources().getString(R.string.no_match_passcode_string));
                    noMatchPasscode = true;
                }
                vibrate(true);
                textAnim.setRepeatMode(Animation.REVERSE);
                textAnim.setDuration(170);
                // One pass plus four repeats of 170 ms, reversing each time, makes the flash last
                // about 850 ms.
                textAnim.setRepeatCount(4);
                textAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // Keys stay disabled for the whole flash so no digit can change the mode
                        // flags mid-animation.
                        setEnabledButtons(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        resetDotImages();
                        // After a mismatch, both entry arrays are cleared and the choose step
                        // starts over. After a match, verify mode starts with the new code already
                        // in digitsSavedPasscode.
                        if (noMatchPasscode) {
                            messageView.setText(getResources().getString(R.string.choose_passcode_string));
                            resetDigitArrays();
                            choosePasscode = true;
                            noMatchPasscode = false;
                        } else {
                            verifyPasscode = true;
                            messageView.setText(getResources().getString(R.string.locked_string));
                            messageView.setTextColor(Color.WHITE);
                            messageView.setCompoundDrawablesWithIntrinsicBounds(
                                    0 //left
                                    , R.drawable.ic_lock_outline_red_600_48dp //top
                                    , 0 //right
                                    , 0); //bottom
                        }
                        setEnabledButtons(true);
                    }
                });
                messageView.startAnimation(textAnim);
                // Cleared at once, not when the animation ends, so all mode flags stay false
                // during the flash.
                confirmPasscode = false;
            } else if (choosePasscode) {
                resetDotImages();
                messageView.setText(getResources().getString(R.string.confirm_passcode_string));
                confirmPasscode = true;
                choosePasscode = false;
            } else if (verifyPasscode) {
                // The result is captured in a final local because the animation listener reads it
                // later.
                final boolean isVerified = verifyPasscode();
                if (isVerified) {
                    messageView.setText(getResources().getString(R.string.granted_string));
                    messageView.setTextColor(Color.GREEN);
                    messageView.setCompoundDrawablesWithIntrinsicBounds(
                            0 //left
                            , R.drawable.ic_lock_open_green_a400_48dp //top
                            , 0 //right
                            , 0); //bottom
                    failedAttempts = 0;
                } else {
                    messageView.setText(getResources().getString(R.string.denied_string));
                    messageView.setTextColor(Color.RED);
                    messageView.setCompoundDrawablesWithIntrinsicBounds(
                            0 //left
                            , R.drawable.ic_lock_outline_red_600_48dp //top
                            , 0 //right
                            , 0); //bottom
                    failedAttempts++;
                    // alarmCount is held as text, so the count is compared as a string. For
                    // example, with "3" the third wrong code in a row raises the alarm, and the
                    // reset below lets a further three wrong codes raise it again.
                    if (String.valueOf(failedAttempts).equals(Constants.alarmCount)
                            && Constants.isAlarm) {
                        // Kept in Constants so onPause can cancel the alarm.
                        Constants.soundAlarm = new SoundAlarm(PasscodeActivity.this, layout);
                        Constants.soundAlarm.setAlarm();

                        if (messageView != null) {
                            messageView.setText(getResources().getString(R.string.locked_string));
                            messageView.setTextColor(Color.WHITE);
                            messageView.setCompoundDrawablesWithIntrinsicBounds(
                                    0 //left
                                    , R.drawable.ic_lock_outline_red_600_48dp //top
                                    , 0 //right
                                    , 0); //bottom
                        }
                        failedAttempts = 0;
                    }
                }
                vibrate(true);
                textAnim.setRepeatMode(Animation.REVERSE);
                textAnim.setDuration(170);
                textAnim.setRepeatCount(4);
                textAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        setEnabledButtons(false);
                        // The result sound starts with the flash; removeCallbacks at the end only
                        // drops it if it has not run yet.
                        if (!isVerified)
                            handler.post(soundDeniedRunnable);
                        else
                            handler.post(soundGrantedRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        resetDotImages();
                        if (!isVerified) {
                            handler.removeCallbacks(soundDeniedRunnable);
                            messageView.setText(getResources().getString(R.string.locked_string));
                            messageView.setTextColor(Color.WHITE);
                            messageView.setCompoundDrawablesWithIntrinsicBounds(
                                    0 //left
                                    , R.drawable.ic_lock_outline_red_600_48dp //top
                                    , 0 //right
                                    , 0); //bottom
                            // Clears the wrong entry so the next attempt starts empty.
                            for (int i = 0; i < digitsTouchedOnVerify.length; i++) {
                                digitsTouchedOnVerify[i] = -1;
                            }
                            setEnabledButtons(true);
                        } else {
                            handler.removeCallbacks(soundGrantedRunnable);
                            // On success the activity finishes and doExit from the parent class
                            // runs.
                            finish();
                            doExit();
                        }
                    }
                });
                messageView.startAnimation(textAnim);
            }
        }
    }

    private void initializeScreen() {
        // Verify mode is chosen only when a passcode has been saved and this launch is not a
        // change request. Nothing here turns verify mode back off.
        if (preferences != null && preferences.getBoolean("isPasscodeSet", false)
                && !getIntent().getBooleanExtra("change_passcode", false)) {
            verifyPasscode = true;
        }
        // Resetting the count and dots drops a half-entered code whenever the screen comes back.
        digitCount = 0;
        resetDotImages();
        if (!verifyPasscode) {
            messageView.setText(getResources().getString(R.string.choose_passcode_string));
            confirmPasscode = false;
            choosePasscode = true;
        } else {
            messageView.setText(getResources().getString(R.string.locked_string));
            for (int i = 0; i < digitsSavedPasscode.length; i++) {
                // A missing key reads as -1.
                digitsSavedPasscode[i] = preferences.getInt("code" + i, -1);
            }
        }
        messageView.setTextColor(Color.WHITE);
        messageView.setCompoundDrawablesWithIntrinsicBounds(
                0 //left
                , R.drawable.ic_lock_outline_red_600_48dp //top
                , 0 //right
                , 0); //bottom
        setEnabledButtons(true);
    }

    /**
     * All four positions must match; the first difference ends the check.
     */
    private boolean verifyPasscode() {
        boolean isPasscodeMatch = true;
        for (int i = 0; i < digitsSavedPasscode.length; i++) {
            if (digitsSavedPasscode[i] != digitsTouchedOnVerify[i]) {
                isPasscodeMatch = false;
                break;
            }
        }
        return isPasscodeMatch;
    }

    /**
     * Every digit plays the scanning sound and a short buzz. count is the position being filled,
     * so count 3 means the fourth digit. In verify mode the keys lock at once, so a fifth press
     * cannot get in before the result animation starts.
     */
    private boolean is4Digits(final int digit, final int count) {
        boolean is4Digits = false;
        handler.post(soundScanningRunnable);
        vibrate(false);
        if (choosePasscode) {
            digitsTouchedOnChoose[count] = digit;
        } else if (confirmPasscode) {
            digitsTouchedOnConfirm[count] = digit;
        } else if (verifyPasscode) {
            digitsTouchedOnVerify[count] = digit;
        }
        if (count == 3) {
            if (verifyPasscode) {
                setEnabledButtons(false);
            }
            is4Digits = true;
        }
        return is4Digits;
    }

    /**
     * Compares the chosen and confirmed codes position by position.
     */
    private boolean isPasscodeChecked() {
        boolean isPasscodeChecked = true;
        for (int i = 0; i < digitsTouchedOnChoose.length; i++) {
            if (digitsTouchedOnChoose[i] != digitsTouchedOnConfirm[i]) {
                isPasscodeChecked = false;
                break;
            }
        }
        return isPasscodeChecked;
    }

    private void resetDigitArrays() {
        for (int i = 0; i < digitsTouchedOnChoose.length; i++) {
            digitsTouchedOnChoose[i] = -1;
            digitsTouchedOnConfirm[i] = -1;
        }
    }

    private void vibrate(boolean hasEnded) {
        if (vibrator != null) {
            if (hasEnded) {
                // No delay, then four 50 ms pulses separated by 250 ms pauses, about 950 ms in
                // all; -1 plays it once without repeating.
                long[] pattern = {0, 50, 250, 50, 250, 50, 250, 50};
                vibrator.vibrate(pattern, -1);
            } else
                vibrator.vibrate(50);
        }
    }

    /**
     * commit writes synchronously, so the code and the isPasscodeSet flag are stored before the
     * success animation runs.
     */
    private void savePasscode() {
        for (int i = 0; i < digitsTouchedOnConfirm.length; i++) {
            editor.putInt("code" + i, digitsTouchedOnConfirm[i]);
            digitsSavedPasscode[i] = digitsTouchedOnConfirm[i];
        }
        editor.putBoolean("isPasscodeSet", true);
        editor.commit();
    }

    /**
     * Leaves the keys untouched while Constants.isAlarmOn is true. The null checks cover calls
     * made from initializeScreen before onCreate has looked up the buttons.
     */
    private void setEnabledButtons(boolean isEnabled) {
        if (!Constants.isAlarmOn) {
            if (no0Button != null && no1Button != null && no2Button != null && no3Button != null &&
                    no4Button != null && no5Button != null && no6Button != null && no7Button != null
                    && no8Button != null && no9Button != null && backButton != null) {
                no0Button.setEnabled(isEnabled);
                no1Button.setEnabled(isEnabled);
                no2Button.setEnabled(isEnabled);
                no3Button.setEnabled(isEnabled);
                no4Button.setEnabled(isEnabled);
                no5Button.setEnabled(isEnabled);
                no6Button.setEnabled(isEnabled);
                no7Button.setEnabled(isEnabled);
                no8Button.setEnabled(isEnabled);
                no9Button.setEnabled(isEnabled);
                backButton.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground re-picks the mode from preferences and clears the dots.
        initializeScreen();
        Constants.initialize(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any vibration pattern and cancels a ringing alarm.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (Constants.isAlarm && Constants.soundAlarm != null)
            Constants.soundAlarm.cancelAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool is null when sound was off at creation.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private void resetDotImages() {
        for (ImageView v : dotViews) {
            v.setImageResource(R.drawable.ic_radio_button_unchecked_white_24dp);
        }
    }

    private void resetPasscode() {
        if (editor != null) {
            // Committed only with the new passcode, so leaving before confirming keeps the old one
            editor.putBoolean("isPasscodeSet", false);
        }
        // With both flags false, initializeScreen sets choose mode, since a change request skips
        // verify mode.
        choosePasscode = false;
        confirmPasscode = false;
    }

    private final Runnable soundDeniedRunnable = new Runnable() {

        public void run() {
            if (loaded) {
                // A loop value of 2 plays the sample three times; the granted sound below does the
                // same.
                soundPool.play(soundDenied, 1f /*leftVolume*/, 1f  /*rightVolume*/, 1 /*priority*/,
                        2/*loop*/, 1f/*rate*/);
            }
        }
    };

    private final Runnable soundScanningRunnable = new Runnable() {
        public void run() {
            if (loaded) {
                // The per-digit sound plays once.
                soundPool.play(soundScanning, 1f /*leftVolume*/, 1f  /*rightVolume*/, 1 /*priority*/,
                        0/*loop*/, 1f/*rate*/);
            }
        }
    };

    private final Runnable soundGrantedRunnable = new Runnable() {
        public void run() {
            if (loaded) {
                soundPool.play(soundGranted, 1f /*leftVolume*/, 1f  /*rightVolume*/, 1 /*priority*/,
                        2/*loop*/, 1f/*rate*/);
            }
        }
    };

    /**
     * One instance per key; the digit -1 marks the back key.
     */
    class OnDigitClickListener implements View.OnClickListener {
        final int digit;

        OnDigitClickListener(final int digit) {
            this.digit = digit;
        }

        public void onClick(final View v) {
            if (this.digit < 0) {
                // Back moves to the previous position and blanks its dot, stopping at 0. For
                // example, after two digits the count goes from 2 to 1 and dot 1 is cleared. The
                // old digit stays in its array until the next press overwrites that position.
                digitCount--;
                if (digitCount < 0) digitCount = 0;
                dotViews[digitCount].setImageResource(R.drawable.ic_radio_button_unchecked_white_24dp);
                vibrate(false);
            } else {
                // Fills the dot at the current position, then passes that position to
                // choosePasscode before the increment. After the fourth digit, 3 becomes 4 and
                // wraps to 0.
                dotViews[digitCount].setImageResource(R.drawable.ic_radio_button_checked_white_24dp);
                choosePasscode(digit, digitCount++);
                if (digitCount > 3) digitCount = 0;
            }
        }
    }
}
