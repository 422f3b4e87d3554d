/*
 * Prepares a sound pool with alarm and sonification audio attributes and loads the beep resource
 * into it. Callers play the sound through the public pool and the sound id.
 */
package app.scanner;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

public class BeepPlayer {
    public SoundPool soundPool;
    public int soundId;

    public BeepPlayer(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(5)
                .build();
        // Loading is asynchronous; the returned id is what play needs.
        soundId = soundPool.load(context, R.raw.beep, 1);
    }
}
