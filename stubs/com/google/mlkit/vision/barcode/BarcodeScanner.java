// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit.vision.barcode): decodes with zxing on
// a worker and returns a real play-services Task. See README, "Stand-ins".
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes on one shared worker thread with zxing and returns at most one code, unlike ML Kit's
 * scanner, which can report every code found in an image.
 */
public class BarcodeScanner {
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    /** The codes in the image: one, or none when zxing finds nothing. */
    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(WORKER, () -> {
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource())),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
                return Collections.singletonList(new Barcode(result.getText(), bounds(result.getResultPoints())));
            } catch (NotFoundException e) {
                return Collections.emptyList();
            }
        });
    }

    private static Rect bounds(ResultPoint[] points) {
        Rect rect = null;
        for (ResultPoint point : points) {
            if (rect == null) rect = new Rect((int) point.getX(), (int) point.getY(), (int) point.getX(), (int) point.getY());
            else rect.union((int) point.getX(), (int) point.getY());
        }
        return rect;
    }
}
