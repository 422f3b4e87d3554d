package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateLinkActivity;

import java.util.Objects;

/**
 * Closes the link screen once the launched activity reports success.
 */
public final class GenerateLinkResultListener implements b.a.e.b_2 {

    public final GenerateLinkActivity activity;

    public GenerateLinkResultListener(GenerateLinkActivity generateLinkActivity) {
        this.activity = generateLinkActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateLinkActivity generateLinkActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateLinkActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateLinkActivity.setResult(-1);
            generateLinkActivity.finish();
        }
    }
}
