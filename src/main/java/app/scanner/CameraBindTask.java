package app.scanner;

import b.e.b.c2.a1;
import b.e.b.c2.e1;
import b.e.b.h1;
import b.e.b.t1;
import b.e.b.w0;
import b.e.b.y0;

import app.scanner.fragment.ScannerFragment;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public final class CameraBindTask implements Runnable {
    public final BarcodeAnalyzer analyzer;

    public CameraBindTask(BarcodeAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public final void run() {
        BarcodeAnalyzer analyzer = this.analyzer;
        Objects.requireNonNull(analyzer);
        try {
            b.e.c.c_2 cameraProvider = analyzer.cameraFuture.get();
            t1.b_2 previewBuilder = new t1.b_2();
            previewBuilder.e(1);
            t1 preview = previewBuilder.c();
            int lensFacing = cameraProvider.b(y0.b) ? 1 : 0;
            h1.c_2 analysisBuilder = new h1.c_2(e1.z());
            analysisBuilder.f(1);
            analysisBuilder.e(0);
            analyzer.imageAnalysis = analysisBuilder.c();
            analyzer.imageAnalysis.v(b.k.c.a_2.c(analyzer.context), analyzer);
            preview.x(analyzer.previewView.getSurfaceProvider());
            LinkedHashSet<w0> cameraFilters = new LinkedHashSet<>();
            cameraFilters.add(new a1(lensFacing));
            y0 cameraSelector = new y0(cameraFilters);
            cameraProvider.c();
            analyzer.camera = cameraProvider.a((b.q.k) analyzer.context, cameraSelector, analyzer.imageAnalysis, preview);
            analyzer.bound = true;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            ((ScannerFragment) analyzer.listener).showPermissionPrompt();
        }
    }
}
