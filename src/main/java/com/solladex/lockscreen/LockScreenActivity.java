/*
 * Shows a pretend fingerprint scanner that works as a lock screen. Touching the pad starts a
 * scan-line animation with sound and vibration. Access is granted only if, when the scan ends, a
 * hidden gesture has already set isGranted: a tap on the message text in mode "1", or a volume key
 * in mode "2". At the end of the scan the result text blinks. Denied scans are counted toward
 * starting a SoundAlarm, and a granted result sends the user to the home screen once the blink
 * finishes. Settings come from the shared Constants, which are refreshed in onCreate and onResume.
 */
package com.solladex.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solladex.lockscreen.activity.PasscodeActivity;
import com.solladex.lockscreen.util.Constants;
import com.solladex.lockscreen.util.SoundAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LockScreenActivity extends Activity {
	
	private RelativeLayout layout;
	private Handler handler;
	private Vibrator vibrator;
	
	private SoundPool soundPool;
	/**
	 * Sample IDs returned by SoundPool.load, which play needs.
	 */
	private int soundDenied, soundGranted;
	/**
	 * Stream ID returned by the latest play of the scanning sound, kept so that lifting the finger
	 * can stop that stream.
	 */
	private int soundScanningId;
	private int soundScanning;
	/**
	 * Set by the load-complete callback, and every play runnable checks it before playing.
	 */
	private boolean loaded;

	private ImageView fingerpadView, lineView;
	private TextView messageView;
	Bitmap bmp;
	private AnimationDrawable fingerpadAnimation;
	private TranslateAnimation anim;
	private AlphaAnimation textAnim;
	
	/**
	 * Set by the hidden gesture and read when the scan animation ends; onResume clears it.
	 */
	private boolean isGranted = false;
	/**
	 * False only while the result text is blinking, so the hidden gesture is ignored during that
	 * time.
	 */
	private boolean isAnimationFinished = true;
	float eventX, eventY;
	/**
	 * Counts denied scans and is reset to 0 on a grant or when the alarm starts.
	 */
	private int failedAttempts;

	// Called when the activity is first created.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_screen);

		// Called before the Constants flags below are read.
		Constants.initialize(this);
		// The volume keys then adjust the stream that SoundPool plays on, unless onKeyDown
		// consumes them in mode "2".
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		layout = findViewById(R.id.Layout_lock_screen);
		// Constants.wallpaper holds the system wallpaper drawable that MenuActivity stored.
		layout.setBackgroundDrawable(Constants.wallpaper);
		
		Calendar cal = Calendar.getInstance();
		// Formats as a two-digit day, a short month name in the default locale and a four-digit
		// year.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
		String dateTime = sdf.format(cal.getTime());
		TextView dateView = findViewById(R.id.date_view);
		dateView.setText(dateTime);

		if (Constants.isSound) {
			// The pool allows up to 10 streams at once. When sound is off soundPool stays null,
			// and every play, stop and release checks for that.
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					loaded = true;
				}
			});
			// Load the sounds
			soundDenied = soundPool.load(this, R.raw.sound_denied, 1);
			// Loading is asynchronous, so these IDs exist before the samples can play.
			soundScanning = soundPool.load(this, R.raw.sound_scanning, 1);
			soundGranted = soundPool.load(this, R.raw.sound_granted, 1);
		}
		
		// Without vibration the vibrator stays null, and vibrate() and the cancel calls skip it.
		if (Constants.isVibrate) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		ImageButton helpButton = findViewById(R.id.help_button);
		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LockScreenActivity.this, HelpActivity.class));
			}
		});
		// INVISIBLE hides the button but keeps its space in the layout.
		if (Constants.isShowKeyButton) {
			helpButton.setVisibility(View.VISIBLE);
		} else {
			helpButton.setVisibility(View.INVISIBLE);
		}

		ImageButton passcodeButton = findViewById(R.id.passcode_button);
		passcodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LockScreenActivity.this, PasscodeActivity.class));
			}
		});

		handler = new Handler();
		lineView = findViewById(R.id.line_image);
		lineView.setVisibility(View.INVISIBLE);

		messageView = findViewById(R.id.message_textview);
		// In mode "1" a tap on the message text is the hidden unlock gesture. Returning true
		// consumes the whole gesture.
		messageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (Constants.unlockMode.equals("1")) {
						if (isAnimationFinished) {
							isGranted = true;
						}
					}
					break;
				}
				return true;
			}
		});

		// get fingerpadView
		fingerpadView = findViewById(R.id.fingerpad_image);
		// Pressing the pad starts a scan, and lifting the finger or cancelling the touch aborts
		// it.
		fingerpadView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fingerpadView.setImageResource(R.drawable.fingerpad);
					// posting with no delay starts moveView on the next pass of the main loop, and
					// removing the callback on release drops it if the finger lifts first.
					handler.post(mLongPressedRunnable);
					if (fingerpadAnimation != null) {
						// Stops the previous result animation of the pad before a new scan starts.
						fingerpadAnimation.stop();
					}
					if (vibrator != null) {
						vibrator.cancel();
					}
					// The scanning pattern has 4 buzzes of 100 ms with 500 ms pauses, about 2400
					// ms in all, which covers the 2000 ms scan.
					vibrate(false);
					messageView.setText(getResources().getString(R.string.scanning_string));
					messageView.setTextColor(Color.LTGRAY);
					messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scanning, 0, 0);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Abort path: the line is hidden, the scanning sound stops and any pending
					// start or sound runnables are dropped.
					lineView.setVisibility(View.INVISIBLE);
					if (soundPool != null) {
						soundPool.stop(soundScanningId);
					}
					handler.removeCallbacks(mLongPressedRunnable);
					handler.removeCallbacks(soundScanningRunnable);
					// With its listener removed, an aborted scan shows no result and does not
					// increase failedAttempts.
					if (anim != null) {
						anim.setAnimationListener(null); // cancel() would report the scan's end
						anim.cancel();
						anim.reset();
					}
					break;
				}
				return true;
			}

		});

	}
	
	/**
	 * hasEnded picks the short end-of-scan pattern of 4 buzzes of 50 ms with 250 ms pauses;
	 * otherwise it uses the longer scanning pattern. A repeat index of -1 plays each pattern once.
	 */
	public void vibrate(boolean hasEnded) {
		if (vibrator != null) {
			if (hasEnded) {
				long[] timings = {0, 50, 250, 50, 250, 50, 250, 50};
				vibrator.vibrate(timings, -1);
			} else {
				long[] timings = {0, 100, 500, 100, 500, 100, 500, 100, 500};
				vibrator.vibrate(timings, -1);
			}
		}
	}

	// Called when the app is visible to user.
	@Override
	public void onResume() {
		super.onResume();

		// Runs again so that settings changed while the activity was hidden take effect. Resetting
		// the message and isGranted makes each return start out locked.
		Constants.initialize(this);

		if (messageView != null) {
			messageView.setText(getResources().getString(R.string.locked_string));
			messageView.setTextColor(Color.LTGRAY);
			messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked, 0, 0);
		}
		isGranted = false;
	}

	// Called when the app is no longer visible to user.
	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen silences a running alarm and stops any vibration.
		if (Constants.isAlarm && Constants.soundAlarm != null) {
			Constants.soundAlarm.cancelAlarm();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not leave the lock screen; it only stops a running alarm
		if (Constants.isAlarm && Constants.soundAlarm != null) {
			Constants.soundAlarm.cancelAlarm();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	// The activity is no longer visible (it is now "stopped")
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the pool's native sound resources; the pool is null when sound was off.
		if (soundPool != null) {
			soundPool.release();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// In mode "2", when no result blink is running and Constants.isAlarmOn is false, a
			// volume key grants access. It is consumed and not passed to super, so the volume does
			// not change. In every other case the system handles the key.
			if (Constants.unlockMode.equals("2") && isAnimationFinished && !Constants.isAlarmOn) {
				isGranted = true;
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}
	
	Runnable mLongPressedRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs the scan on the line image.
			moveView(lineView);
		}
	};
	
	/**
	 * The line moves from -6.7 to +6.7 times its own height. Each pass lasts 500 ms, and
	 * repeatCount 3 in REVERSE mode gives 4 passes (down, up, down, up), 2000 ms in all.
	 */
	private void moveView(View view) {
		lineView.setVisibility(View.VISIBLE);

		// animation of line
		anim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
				-6.7f, Animation.RELATIVE_TO_SELF, 6.7f);
		anim.setDuration(500);
		anim.setFillAfter(false);
		anim.setRepeatCount(3);
		anim.setRepeatMode(Animation.REVERSE);

		// Start and each repeat post the scanning sound, so it plays once per pass, 4 times in
		// total.
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				handler.post(soundScanningRunnable);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
				handler.post(soundScanningRunnable);
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				// Runs only when the scan finishes, because an aborted scan has its listener
				// removed first.
				handler.removeCallbacks(soundScanningRunnable);

				lineView.setVisibility(View.INVISIBLE);
				fingerpadView.setImageResource(R.drawable.fingerpad_animation);
				fingerpadAnimation = (AnimationDrawable) fingerpadView.getDrawable();
				fingerpadAnimation.setOneShot(true);
				fingerpadAnimation.start();
				vibrate(true);

				if (!isGranted) {
					messageView.setText(getResources().getString(R.string.denied_string));
					messageView.setTextColor(Color.RED);
					messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked, 0, 0);

					failedAttempts++;
					// The count is compared as a string with Constants.alarmCount. For example,
					// with alarmCount "3" the third denied scan in a row starts the alarm and the
					// count returns to 0.
					if (String.valueOf(failedAttempts).equals(Constants.alarmCount) && Constants.isAlarm) {
						Constants.soundAlarm = new SoundAlarm(LockScreenActivity.this, layout);
						Constants.soundAlarm.setAlarm();

						// Restores the locked message at once when the alarm starts.
						if (messageView != null) {
							messageView.setText(getResources().getString(R.string.locked_string));
							messageView.setTextColor(Color.LTGRAY);
							messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked, 0, 0);
						}
						failedAttempts = 0;
					}
				} else {
					messageView.setText(getResources().getString(R.string.granted_string));
					messageView.setTextColor(Color.GREEN);
					messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.unlocked, 0, 0);
					failedAttempts = 0;
				}
				// textAnim is the fade that was started at the end of moveView. It is cancelled
				// and reused for the result blink: 170 ms per pass with repeatCount 4 gives 5
				// passes, and REVERSE mode is kept from its creation, so the blink lasts about 850
				// ms.
				textAnim.cancel();
				textAnim.reset();
				textAnim.setDuration(170);
				textAnim.setRepeatCount(4);
				
				textAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Blocks the hidden gesture and plays the result sound once the blink
						// starts.
						isAnimationFinished = false;
						if (!isGranted) {
							
							handler.post(soundDeniedRunnable);
						} else {
							handler.post(soundGrantedRunnable);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the blink ends the gesture is allowed again. A grant leaves for the
						// home screen, and a denial returns to the locked message.
						isAnimationFinished = true;
						handler.removeCallbacks(soundDeniedRunnable);
						handler.removeCallbacks(soundGrantedRunnable);
						
						if (isGranted) {
							doExit();
						} else {
							messageView.setText(getResources().getString(R.string.locked_string));
							messageView.setTextColor(Color.LTGRAY);
							messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked, 0, 0);
						}
					}

				});
				messageView.startAnimation(textAnim);
			}

		});
		view.startAnimation(anim);

		// Created after the scan has started but long before its end handler reuses it. Its 4
		// passes of 500 ms fade the text in step with the 2000 ms scan, and setFillAfter keeps the
		// last alpha.
		textAnim = new AlphaAnimation(0.0f, 1.0f);
		textAnim.setDuration(500);
		textAnim.setRepeatMode(Animation.REVERSE);
		textAnim.setRepeatCount(3);
		textAnim.setFillAfter(true);
		messageView.startAnimation(textAnim);
	}

	Runnable soundDeniedRunnable = new Runnable() {

		@Override
		public void run() {
			// Loop 2 plays the denied sound 3 times in all. Nothing plays until a sample has
			// loaded.
			if (soundPool != null && loaded) {
				soundPool.play(soundDenied, 1, // leftVolume
						1, // rightVolume
						1, 2, // priority, loop
						1.0f // rate
				);
			}
		}
	};

	Runnable soundScanningRunnable = new Runnable() {

		@Override
		public void run() {
			if (soundPool != null && loaded) {
				// Loop 0 plays the sound once, and the stream ID is kept for the stop on release.
				soundScanningId = soundPool.play(soundScanning, 1, // leftVolume
						1, // rightVolume
						1, 0, // priority, loop
						1.0f // rate
				);
			}
		}
	};

	Runnable soundGrantedRunnable = new Runnable() {

		@Override
		public void run() {
			if (soundPool != null && loaded) {
				// Loop 2 plays the granted sound 3 times in all.
				soundPool.play(soundGranted, 1, // leftVolume
						1, // rightVolume
						1, 2, // priority, loop
						1.0f // rate
				);
			}
		}
	};

	/**
	 * Goes to the home screen by starting the launcher intent; this activity is not finished.
	 */
	private void doExit() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	
}
