/*
 * Runs a simulated fingerprint lock screen on top of the base lock activity. Holding the pad image
 * starts a scan-line sweep, and when the sweep finishes a grant or deny result is shown, sounded
 * and vibrated. The outcome is read from isGranted, which a touch on the message text sets and
 * onResume clears. Touch handlers post mLongPressedRunnable to the handler, and moveView builds
 * the sweep and text-blink animations. Their listeners then chain into the sound runnables, into
 * the alarm after repeated denials, and on success into finish() plus the base class's doExit().
 * Lifting the finger cancels the sweep without any result.
 */
package com.solladex.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solladex.lockscreen.HelpActivity;
import com.solladex.lockscreen.R;
import com.solladex.lockscreen.util.Constants;
import com.solladex.lockscreen.util.SoundAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FingerprintActivity extends LockScreenAbstractActivity {

    private TextView messageView;

    private ImageView fingerpadView;

    /**
     * Recreated by every moveView call, and the sweep's end listener reads this field when the
     * sweep finishes, so it must already hold the current animation by then.
     */
    private AlphaAnimation textAnim;

    private TranslateAnimation anim;

    /**
     * Decides the result when a sweep ends; only a touch on the message text sets it to true, and
     * onResume sets it back to false.
     */
    private boolean isGranted = false;

    private ImageView lineView;

    private Handler handler;

    /**
     * False only while the result text blinks, so touches on the message during that blink cannot
     * change the outcome.
     */
    private boolean isAnimationFinished = true;

    /**
     * Counts consecutive denials; it goes back to zero on a grant or when the alarm fires.
     */
    private int failedAttempts;

    private AnimationDrawable fingerpadAnimation;

    private RelativeLayout layout;

    //Sound and Alarm Section
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load; they are assigned only when sound was enabled at
     * creation.
     */
    private int soundDenied;
    private int soundGranted;
    private int soundScanning;
    /**
     * Stream id of the latest scanning playback, kept so that lifting the finger can stop it
     * mid-play.
     */
    private int soundScanningId;
    /**
     * Set from the load-complete callback; the sound runnables play nothing until it is true.
     */
    private boolean loaded;
    /**
     * Stays null when vibration is disabled, which turns vibrate() and the cancel calls into
     * no-ops.
     */
    private Vibrator vibrator;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint);

        layout = findViewById(R.id.layout_lock_screen);
        // Uses the drawable that the base onCreate cached in Constants.wallpaper, so
        // super.onCreate must run before this line.
        layout.setBackgroundDrawable(Constants.wallpaper);

        //Calendar and Date Section
        Calendar calendar = Calendar.getInstance();
        // Formatted once at creation, so the shown date does not advance while the activity stays
        // open.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = df.format(calendar.getTime());

        TextView dateView = findViewById(R.id.date_view);
        dateView.setText(formattedDate);

      //Sound\Alarm Section
        if (Constants.isSound) {
            // Allows up to 10 simultaneous streams on the music stream, which the base class also
            // routes the volume keys to.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    loaded = true;
                }
            });

            soundDenied = soundPool.load(this, R.raw.sound_denied, 1);
            soundScanning = soundPool.load(this, R.raw.sound_scanning, 1);
            soundGranted = soundPool.load(this, R.raw.sound_granted, 1);
        }

        if (Constants.isVibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        final ImageButton helpButton = findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FingerprintActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        // The help button appears only when the screen was opened from the menu, the same extra
        // the base class uses to skip locking.
        if (intent != null && intent.hasExtra("from_menu_screen") && intent.getBooleanExtra("from_menu_screen", false)) {
            helpButton.setVisibility(View.VISIBLE);
        } else
            helpButton.setVisibility(View.INVISIBLE);

        //Locker Section
        handler = new Handler();

        lineView = findViewById(R.id.line_image);
        lineView.setVisibility(View.INVISIBLE);

        messageView = findViewById(R.id.message_textview);
        messageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // A touch on the message arms a grant for the sweep in progress or the
                        // next one, but it is ignored during the result blink.
                        if (isAnimationFinished)
                            isGranted = true;
                    }
                }
                return true;
            }

        });

        fingerpadView = findViewById(R.id.fingerpad_image);
        fingerpadView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // Finger down resets the pad image, stops any leftover result frames and
                    // vibration, starts the scan pulses and shows the scanning text; the sweep
                    // itself starts from mLongPressedRunnable on a later handler turn.
                    case MotionEvent.ACTION_DOWN: {
                        fingerpadView.setImageResource(R.drawable.fingerpad);
                        handler.post(mLongPressedRunnable);
                        if (fingerpadAnimation != null) {
                            fingerpadAnimation.stop();
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        vibrate(false);
                        messageView.setText(getResources().getString(R.string.scanning_string));
                        messageView.setTextColor(Color.WHITE);
                        messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_outline_white_48dp, 0, 0);
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    // Lifting or losing the touch aborts the scan before its result is shown.
                    case MotionEvent.ACTION_CANCEL: {
                        lineView.setVisibility(View.INVISIBLE);
                        if (soundPool != null) {
                            soundPool.stop(soundScanningId);
                        }
                        // Dropping these callbacks keeps a queued sweep start or scanning sound
                        // from running after the finger is gone.
                        handler.removeCallbacks(mLongPressedRunnable);
                        handler.removeCallbacks(soundScanningRunnable);
                        if (anim != null) {
                            anim.setAnimationListener(null); // cancel() would report the scan's end
                            anim.cancel();
                            anim.reset();
                        }
                        break;
                    }
                }
                return true;
            }

        });
    }

    /**
     * Patterns are millisecond durations that alternate off and on, starting with a delay, and -1
     * plays them once. The end pattern gives four 50 ms pulses 250 ms apart; the scan pattern
     * gives four 100 ms pulses 500 ms apart.
     */
    private void vibrate(boolean hasEnded) {
        if (vibrator != null) {
            if(hasEnded)
                vibrator.vibrate(new long[]{0, 50, 250, 50, 250, 50, 250, 50}, -1);
            else
                vibrator.vibrate(new long[]{0, 100, 500, 100, 500, 100, 500, 100, 500}, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads settings each time the screen returns; the sound pool and vibrator, though, are
        // created only in onCreate.
        Constants.initialize(this);
        if(messageView != null) {
            messageView.setText(getResources().getString(R.string.locked_string));
            messageView.setTextColor(Color.WHITE);
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_outline_red_600_48dp, 0, 0);
        }
        // A grant armed before the activity left the foreground does not carry over.
        isGranted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops a running alarm and any vibration.
        if(Constants.isAlarm && Constants.soundAlarm != null) {
            Constants.soundAlarm.cancelAlarm();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool exists only when sound was enabled at creation.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base class, which leaves only when the screen was opened from the menu
        // and otherwise just stops the alarm.
        super.onBackPressed();
    }

    private final Runnable mLongPressedRunnable = new Runnable() {
        public void run() {
            moveView(lineView);
        }
    };

    private final Runnable soundDeniedRunnable = new Runnable() {
        public void run() {
            if (soundPool != null) {
                if (loaded) {
                    // A loop value of 2 plays the sample three times in all.
                    soundPool.play(soundDenied, 1, 1, 1, 2, 1);
                }
            }
        }
    };

    private final Runnable soundScanningRunnable = new Runnable() {
        public void run() {
            if (soundPool != null) {
                if (loaded) {
                    // Runs once per sweep pass, from the sweep listener's start and from each
                    // repeat.
                    soundScanningId = soundPool.play(soundScanning, 1, 1, 1, 0, 1);
                }
            }
        }
    };

    private final Runnable soundGrantedRunnable = new Runnable() {
        public void run() {
            if (soundPool != null) {
                if (loaded) {
                    soundPool.play(soundGranted, 1, 1, 1, 2, 1);
                }
            }
        }
    };

    /**
     * Starts the scan: the line sweeps vertically in 4 passes of 500 ms each (repeat 3,
     * reversing), about 2 seconds, while the message fades in and out alongside it. The result
     * listener runs only if the finger stays down until the sweep ends.
     */
    private void moveView(View view) {

        lineView.setVisibility(View.VISIBLE);

        // The vertical offsets are multiples of the line's own height, so the sweep range scales
        // with the line image.
        anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, -6.7f,
                Animation.RELATIVE_TO_SELF, 6.7f);
        anim.setDuration(500);
        anim.setFillAfter(false);
        anim.setRepeatCount(3);
        anim.setRepeatMode(Animation.REVERSE);

        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                handler.post(soundScanningRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                handler.post(soundScanningRunnable);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears a scanning sound still queued from the last repeat.
                handler.removeCallbacks(soundScanningRunnable);

                lineView.setVisibility(View.INVISIBLE);

                fingerpadView.setImageResource(R.drawable.fingerpad_animation);
                // The cast needs fingerpad_animation to be a frame animation; one-shot leaves it
                // on its last frame until the next finger down stops it.
                fingerpadAnimation = (AnimationDrawable) fingerpadView.getDrawable();
                fingerpadAnimation.setOneShot(true);
                fingerpadAnimation.start();
                vibrate(true);

                if (!isGranted) {
                    messageView.setText(getResources().getString(R.string.denied_string));
                    messageView.setTextColor(Color.RED);
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_outline_red_600_48dp, 0, 0);
                    // Example: with alarmCount set to "3", the third denial in a row starts the
                    // alarm over the layout, the message returns to locked and the count restarts
                    // at 0.
                    failedAttempts++;
                    // The count's decimal text is compared with Constants.alarmCount rather than a
                    // number.
                    if(String.valueOf(failedAttempts).equals(Constants.alarmCount) && Constants.isAlarm) {
                        Constants.soundAlarm = new SoundAlarm(FingerprintActivity.this, layout);
                        Constants.soundAlarm.setAlarm();
                        if (messageView != null) {
                            messageView.setText(getResources().getString(R.string.locked_string));
                            messageView.setTextColor(Color.WHITE);
                            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_outline_red_600_48dp, 0, 0);
                        }
                        failedAttempts = 0;
                    }
                } else {
                    messageView.setText(getResources().getString(R.string.granted_string));
                    messageView.setTextColor(Color.GREEN);
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_open_green_a400_48dp, 0, 0);
                    failedAttempts = 0;
                }

                // Reuses the text animation still running from moveView: it is stopped and
                // re-timed to 5 passes of 170 ms (repeat 4, with reverse mode kept), about 0.85 s
                // of blinking.
                textAnim.cancel();
                textAnim.reset();
                textAnim.setDuration(170);
                textAnim.setRepeatCount(4);

                textAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Blocks new grant touches until the blink ends; the result sound is
                        // chosen from isGranted at this point.
                        isAnimationFinished = false;
                        if (!isGranted)
                            handler.post(soundDeniedRunnable);
                        else
                            handler.post(soundGrantedRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationFinished = true;
                        handler.removeCallbacks(soundDeniedRunnable);
                        handler.removeCallbacks(soundGrantedRunnable);
                        if (isGranted) {
                            // finish() followed by doExit() releases the home-button lock and
                            // sends the user to the home screen.
                            finish();
                            doExit();
                        } else {
                            // After a denial the message returns to locked, ready for another
                            // scan.
                            messageView.setText(getResources().getString(R.string.locked_string));
                            messageView.setTextColor(Color.WHITE);
                            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock_outline_red_600_48dp, 0, 0);
                        }
                    }
                });
                messageView.startAnimation(textAnim);
            }
        });

        // The sweep starts here; textAnim is assigned just afterwards, before the sweep's end
        // listener can read it.
        view.startAnimation(anim);

        textAnim = new AlphaAnimation(0, 1);
        textAnim.setDuration(500);
        textAnim.setRepeatMode(Animation.REVERSE);
        textAnim.setRepeatCount(3);
        textAnim.setFillAfter(true);
        messageView.startAnimation(textAnim);

    }

}
