/*
 * Draws a scanning frame: a translucent dark layer covers the whole view with a centred square cut
 * out of it, and light grey marks sit on the square's corners. A horizontal accent line crosses
 * the square, and its opacity rises over 700 ms and then falls over the next 700 ms. The fade
 * state lives in startTime and reversed, which onDraw advances each frame. The closing
 * invalidate() keeps requesting new frames for as long as the view draws.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ResourceUtil;

public class BarcodeOverlay extends View {

    public Paint overlayPaint, clearPaint, linePaint;
    /**
     * Direction of the fade: false ramps alpha up, true ramps it down.
     */
    public boolean reversed;
    /**
     * Start of the current 700 ms segment; 0 means the next onDraw starts a new segment.
     */
    public long startTime = 0;

    public Context context;

    public BarcodeOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.parseColor("#00000000"));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        linePaint = new Paint();
        // densityDpi / 160 converts dp to pixels, so the line is 1.5 dp thick, for example 4.5 px
        // at 480 dpi.
        linePaint.setStrokeWidth((context.getResources().getDisplayMetrics().densityDpi / 160f) * 1.5f);
        linePaint.setColor(ResourceUtil.getColor(context, R.attr.colorAccent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float multiplier = (context.getResources().getDisplayMetrics().densityDpi / 160f);

        // The square's side is two thirds of the width. For a 1080 x 1920 view HALF_RECT_SIZE is
        // 360, so the window spans x 180..900 and y 600..1320, and cornerLength is 108.
        float HALF_RECT_SIZE = width / 1.5f / 2;
        float centerY = height / 2f;
        float centerX = width / 2f;
        float cornerStrokeWidth = 3 * multiplier;
        float cornerLength = width / 10;

        float LEFT = centerX - HALF_RECT_SIZE;
        float TOP = centerY - HALF_RECT_SIZE;
        float RIGHT = centerX + HALF_RECT_SIZE;
        float BOTTOM = centerY + HALF_RECT_SIZE;

        overlayPaint.setColor(Color.parseColor("#35000000"));
        // draw overlay
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        // clear the scanning window
        canvas.drawRect(LEFT, TOP, RIGHT, BOTTOM, clearPaint);

        // draw corners
        overlayPaint.setColor(Color.parseColor("#DDDDDD"));
        overlayPaint.setStrokeWidth(cornerStrokeWidth);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(LEFT, TOP, LEFT + cornerLength, TOP, overlayPaint);
        canvas.drawLine(LEFT, TOP, LEFT, TOP + cornerLength, overlayPaint);
        canvas.drawLine(LEFT, BOTTOM, LEFT + cornerLength, BOTTOM, overlayPaint);
        canvas.drawLine(LEFT, BOTTOM, LEFT, BOTTOM - cornerLength, overlayPaint);
        canvas.drawLine(RIGHT, TOP, RIGHT - cornerLength, TOP, overlayPaint);
        canvas.drawLine(RIGHT, TOP, RIGHT, TOP + cornerLength, overlayPaint);
        canvas.drawLine(RIGHT, BOTTOM, RIGHT - cornerLength, BOTTOM, overlayPaint);
        canvas.drawLine(RIGHT, BOTTOM, RIGHT, BOTTOM - cornerLength, overlayPaint);

        // fade the scan line in and out, one direction per segment
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        float segmentTime = 700f;

        // The ramp is linear: 350 ms gives 255*350/700 = 127, or 128 when reversed. A late frame
        // at 720 ms gives 262, or -7 when reversed, which the clamp below limits to 255 or 0.
        int alpha = (int) ((255L * time) / segmentTime);
        if (reversed) {
            alpha = 255 - alpha;
        }
        if (alpha >= 255) {
            alpha = 255;
        } else if (alpha <= 0) {
            alpha = 0;
        }
        linePaint.setAlpha(alpha);

        // TOP + HALF_RECT_SIZE equals centerY, so the line crosses the middle of the window.
        float lineY = TOP + HALF_RECT_SIZE;
        canvas.drawLine(LEFT, lineY, RIGHT, lineY, linePaint);

        // Any time past 700 ms is dropped, not carried into the next segment.
        if (time >= segmentTime) {
            startTime = 0;
            reversed = !reversed;
        }
        invalidate();

    }
}
