/*
 * Draws a custom scanner overlay on top of the camera preview: a dimmed mask around a square scan
 * frame, corner brackets, a pulsing laser line and dots for candidate result points. The camera
 * preview is attached through setCameraPreview, whose listener calls refreshSizes and redraws once
 * the preview is sized. onDraw also calls refreshSizes on every pass and draws nothing until both
 * framing rectangles exist. While no result bitmap is set, each draw schedules the next one 80 ms
 * later, which animates the laser and ages the point dots.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.Function;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.dalrovex.qrcode.barcode.scanner.reader.R;

import java.util.List;

public class BarcodeViewFinder extends ViewfinderView {
    protected int maskColor;
    protected final int resultColor;
    protected final int laserColor;
    protected final int possibleResultColor;
    protected final Paint paint;

    protected Bitmap resultBitmap;
    protected Rect framingRect;
    protected Rect previewFramingRect;
    /**
     * Position in alphaTable for the next laser draw; it advances by one per draw and wraps back
     * to 0.
     */
    protected int laserAlphaIndex;
    protected CameraPreview cameraPreview;

    /**
     * Laser opacities that rise to full and fall back, giving a pulse of eight draws, about 640 ms
     * at the 80 ms redraw delay.
     */
    protected static final int[] alphaTable = {0, 64, 128, 192, 255, 192, 128, 64};

    public BarcodeViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One paint is shared by every shape, so each drawing step sets its own colour, alpha or
        // stroke before use.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = getResources();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_finder);

        // Attributes of the library's zxing_finder styleable; resource colours are fallbacks when
        // unset.
        maskColor = typedArray.getColor(R.styleable.zxing_finder_zxing_viewfinder_mask, resources.getColor(R.color.zxing_viewfinder_mask));
        resultColor = typedArray.getColor(R.styleable.zxing_finder_zxing_result_view, resources.getColor(R.color.zxing_result_view));
        laserColor = typedArray.getColor(R.styleable.zxing_finder_zxing_viewfinder_laser, resources.getColor(R.color.zxing_viewfinder_laser));
        possibleResultColor = typedArray.getColor(R.styleable.zxing_finder_zxing_possible_result_points, resources.getColor(R.color.zxing_possible_result_points));
        typedArray.recycle();

        laserAlphaIndex = 0;
    }

    @Override
    protected void refreshSizes() {

        // Before a preview is attached there is nothing to measure, so the last known rectangles
        // are kept.
        if (this.cameraPreview == null) {
            return;
        }
        Rect framingRect = this.cameraPreview.getFramingRect();
        Rect previewFramingRect = this.cameraPreview.getPreviewFramingRect();
        // Both rectangles are only stored together, so onDraw never mixes a new framing rect with
        // an old preview rect.
        if (framingRect == null || previewFramingRect == null) {
            return;
        }
        this.framingRect = framingRect;
        this.previewFramingRect = previewFramingRect;
    }


    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        if (framingRect == null || previewFramingRect == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Square scan frame of two thirds of the view width, centred in the view
        int size = width / 3 * 2;
        int frameLeft = (width - size) / 2;
        int frameTop = (height - size) / 2;
        Rect frame = new Rect(frameLeft, frameTop, frameLeft + size, frameTop + size);

        if (resultBitmap != null) {
            paint.setColor(resultColor);
        } else {
            paint.setColor(maskColor);
        }
        // Four bands (top, left, right, bottom) cover everything outside the frame; the +1 offsets
        // start the right and bottom bands just past the frame edge.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        paint.setColor(Color.parseColor("#f44336"));
        paint.setStrokeWidth(6F);
        // Each bracket arm runs width / 10 inward from a corner, e.g. 108 px on a 1080 px wide
        // view.
        canvas.drawLine(frame.left, frame.top, frame.left + (width/10), frame.top, paint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + (width/10), paint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + (width/10), frame.bottom, paint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - (width/10), paint);
        canvas.drawLine(frame.right, frame.top, frame.right - (width/10), frame.top, paint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + (width/10), paint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - (width/10), frame.bottom, paint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - (width/10), paint);

        if (this.resultBitmap != null) {
            paint.setAlpha(160);
            canvas.drawBitmap(this.resultBitmap, (Rect) null, framingRect, paint);
        } else {
            paint.setColor(this.laserColor);
            paint.setAlpha(alphaTable[this.laserAlphaIndex]);
            this.laserAlphaIndex = (this.laserAlphaIndex + 1) % alphaTable.length;
            // The laser's height is taken from the camera's framing rect, while its horizontal
            // span is inset 2 px and 1 px from the drawn frame.
            int middle = this.framingRect.height() / 2 + this.framingRect.top;
            canvas.drawRect((frame.left + 2), (middle - 1), (frame.right - 1), (middle + 2), paint);

            // Result points are in preview coordinates, so they are scaled into framing
            // coordinates; e.g. a framing width of 720 over a preview width of 360 gives scaleX 2,
            // so x = 100 is drawn at framingLeft + 200.
            float scaleX = ((float) this.framingRect.width()) / ((float) this.previewFramingRect.width());
            float scaleY = ((float) this.framingRect.height()) / ((float) this.previewFramingRect.height());
            int framingLeft = this.framingRect.left;
            int framingTop = this.framingRect.top;
            // Points from the previous draw are shown as small dots once and then cleared.
            if (!lastPossibleResultPoints.isEmpty()) {
                paint.setAlpha(80);
                paint.setColor(this.possibleResultColor);
                for (ResultPoint point : lastPossibleResultPoints) {
                    canvas.drawCircle(((int) (point.getX() * scaleX)) + framingLeft, ((int) (point.getY() * scaleY)) + framingTop, 3.0f, paint);
                }
                this.lastPossibleResultPoints.clear();
            }
            if (!this.possibleResultPoints.isEmpty()) {
                paint.setAlpha(160);
                paint.setColor(this.possibleResultColor);
                for (ResultPoint point : this.possibleResultPoints) {
                    canvas.drawCircle(((int) (point.getX() * scaleX)) + framingLeft, ((int) (point.getY() * scaleY)) + framingTop, 6.0f, paint);
                }
                // Swapping the lists turns this draw's points into next draw's small dots, and the
                // emptied old list takes new points, so each point shows large once, small once,
                // then disappears.
                List<ResultPoint> currentPoints = this.possibleResultPoints;
                this.possibleResultPoints = this.lastPossibleResultPoints;
                this.lastPossibleResultPoints = currentPoints;
                this.possibleResultPoints.clear();
            }
            // Only the framing area plus a 6 px margin is redrawn, and only while no result bitmap
            // is set.
            postInvalidateDelayed(80L, this.framingRect.left - 6, this.framingRect.top - 6, this.framingRect.right + 6, this.framingRect.bottom + 6);
        }
    }

    @Override
    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
        // Sizing the preview is the only event handled; it stores the new rectangles and requests
        // a full redraw.
        cameraPreview.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                BarcodeViewFinder.this.refreshSizes();
                BarcodeViewFinder.this.invalidate();
            }

            @Override
            public void cameraError(Exception e) {
            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraClosed() {

            }
        });
    }
}
