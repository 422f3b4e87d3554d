/*
 * Vibrates for 100 ms: API 26 and later use a one-shot effect at default amplitude, older versions
 * use the plain millisecond call. Nothing happens when no vibrator service is returned.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short vibration after a scan.
 */
public class VibrateUtil {

    public static void playVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }
    }
}
