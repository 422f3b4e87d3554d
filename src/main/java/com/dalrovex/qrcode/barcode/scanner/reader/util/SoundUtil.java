/*
 * The constructor builds a SoundPool with alarm usage and sonification content and loads the beep
 * sample once. Each playSound call replays that one sample.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

/**
 * Plays the scan beep (raw/beep), loaded once into a SoundPool.
 */
public class SoundUtil {
    private final SoundPool soundPool;
    private final int soundId;

    public SoundUtil(Context context) {
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // SoundPool.load works asynchronously, so a playSound call made before loading completes
        // may play nothing.
        soundId = soundPool.load(context, R.raw.beep, 1);
    }

    public void playSound() {
        // Plays at full volume on both channels, priority 0, with no loop and at normal rate 1.
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }
}
