/*
 * Holds ten hex color strings in #RRGGBB form, starting with black.
 */
package app.scanner;

public final class ColorPalette {
    public static final String[] BARCODE_COLORS = {"#000000", "#FFA200", "#FF6A00", "#E43834", "#E31C9E", "#7A3DD8", "#00A6A4", "#0097E6", "#2CA01C", "#6B6C72"};
}
