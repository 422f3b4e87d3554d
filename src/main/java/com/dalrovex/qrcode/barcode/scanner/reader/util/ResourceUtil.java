package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values from the current theme.
 */
public class ResourceUtil {

    /**
     * The colour a theme attribute such as R.attr.colorAccent resolves to.
     */
    public static int getColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // resolveRefs true follows references to the final value. For a colour attribute, data
        // then holds the packed ARGB colour.
        return typedValue.data;
    }
}
