/*
 * setAlarm raises Constants.isAlarmOn, paints the layout red, and loads the denied sound into a
 * new one-stream SoundPool that starts looping once loading completes. cancelAlarm releases the
 * pool, restores Constants.wallpaper as the background and clears the flag.
 */
package com.solladex.lockscreen.util;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.RelativeLayout;

import com.solladex.lockscreen.R;

/**
 * The alarm after too many failed unlocks: the denied sound on a loop and a red lock screen,
 * until cancelAlarm().
 */
public class SoundAlarm {
    private final Context context;
    private final RelativeLayout layout;
    private SoundPool soundPool;

    public SoundAlarm(Context context, RelativeLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setAlarm() {
        Constants.isAlarmOn = true;
        layout.setBackgroundColor(Color.RED);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // SoundPool loads asynchronously, so playback waits for this callback; a loop
                // value of -1 repeats until the pool is released.
                soundPool.play(sampleId, 1, 1, 1, -1 /*loop until stopped*/, 1);
            }
        });
        soundPool.load(context, R.raw.sound_denied, 1);
    }

    @SuppressWarnings("deprecation")
    public void cancelAlarm() {
        // The null check lets cancelAlarm run before any setAlarm, or twice in a row, without
        // error.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        layout.setBackgroundDrawable(Constants.wallpaper);
        Constants.isAlarmOn = false;
    }
}
