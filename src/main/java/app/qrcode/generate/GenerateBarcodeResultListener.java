package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;

import java.util.Objects;

/**
 * Closes the barcode screen once the launched activity reports success.
 */
public final class GenerateBarcodeResultListener implements b.a.e.b_2 {
    public final GenerateBarcodeActivity activity;

    public GenerateBarcodeResultListener(GenerateBarcodeActivity generateBarcodeActivity) {
        this.activity = generateBarcodeActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateBarcodeActivity generateBarcodeActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateBarcodeActivity);
        // Only result code -1 (RESULT_OK) finishes the screen; any other code leaves it open.
        if (result.c_4 == -1) {
            // Passes the success code on to this screen's caller.
            generateBarcodeActivity.setResult(-1);
            generateBarcodeActivity.finish();
        }
    }
}
