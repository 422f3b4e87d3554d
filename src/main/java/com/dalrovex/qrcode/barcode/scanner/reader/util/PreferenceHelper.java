/*
 * Every getter and toggle goes through isOn or toggle with its own default, so each setting's
 * default appears twice, once in its getter and once in its toggle, and the two must change
 * together. The premium status is stored under its own key and read back raw.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the Constant.PREF_FILES preferences as ints, 1 for on and 0 for off. Sound and
 * vibration start on, the other switches off. The premium status uses the Constant.PREMIUM_*
 * values and starts undetermined.
 */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constant.PREF_FILES, Context.MODE_PRIVATE);
    }

    private static boolean isOn(Context context, String key, int defaultValue) {
        // Only exactly 1 counts as on. A stored 2, for example, reads as off, and toggling it then
        // writes 1.
        return getPreferences(context).getInt(key, defaultValue) == 1;
    }

    private static void toggle(Context context, String key, int defaultValue) {
        // The current value is read with the same default before the opposite is written. Example:
        // "sound" never stored reads the default 1, so it is on and 0 is written. apply updates
        // the in-memory value at once and writes to disk later.
        getPreferences(context).edit().putInt(key, isOn(context, key, defaultValue) ? 0 : 1).apply();
    }

    public static boolean isSoundOn(Context context) {
        return isOn(context, "sound", 1);
    }

    public static boolean isVibrateOn(Context context) {
        return isOn(context, "vibrate", 1);
    }

    public static boolean isClipboardOn(Context context) {
        return isOn(context, "clipboard", 0);
    }

    public static boolean isOpenWebOn(Context context) {
        return isOn(context, "openWeb", 0);
    }

    public static boolean isDarkModeOn(Context context) {
        return isOn(context, "darkMode", 0);
    }

    public static void toggleSoundOn(Context context) {
        toggle(context, "sound", 1);
    }

    public static void toggleVibrate(Context context) {
        toggle(context, "vibrate", 1);
    }

    public static void toggleClipboardOn(Context context) {
        toggle(context, "clipboard", 0);
    }

    public static void toggleOpenWebOn(Context context) {
        toggle(context, "openWeb", 0);
    }

    public static void toggleDarkModeOn(Context context) {
        toggle(context, "darkMode", 0);
    }

    public static int isPremium(Context context) {
        // The stored status int is returned; when nothing has been stored, the result is
        // Constant.PREMIUM_NOT_DETERMINE.
        return getPreferences(context).getInt("premium", Constant.PREMIUM_NOT_DETERMINE);
    }

    public static void setPremium(Context context, int status) {
        getPreferences(context).edit().putInt("premium", status).apply();
    }
}
