/*
 * Binds the camera preview and the barcode analysis use case to the lifecycle of the analyzer's
 * context. It reads the provider from the analyzer's camera future, then writes the analysis use
 * case, the camera and the bound flag back into the analyzer. If the provider cannot be obtained,
 * it asks the scanner fragment to show its permission prompt.
 */
package app.scanner;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.scanner.fragment.ScannerFragment;

import java.util.concurrent.ExecutionException;

public final class CameraBindTask implements Runnable {
    public final BarcodeAnalyzer analyzer;

    public CameraBindTask(BarcodeAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public final void run() {
        try {
            // Blocks until the future completes and throws if it failed or the wait was
            // interrupted.
            ProcessCameraProvider cameraProvider = analyzer.cameraFuture.get();
            Preview.Builder previewBuilder = new Preview.Builder();
            // Aspect ratio constant 1 is 16:9 in CameraX.
            previewBuilder.setTargetAspectRatio(1);
            Preview preview = previewBuilder.build();
            // Lens facing 1 is the back camera and 0 the front, so the front camera is used only
            // when no back camera exists.
            int lensFacing = cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ? 1 : 0;
            ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
            analysisBuilder.setTargetAspectRatio(1);
            // Strategy 0 keeps only the latest frame and drops the others while analysis is busy.
            analysisBuilder.setBackpressureStrategy(0);
            analyzer.imageAnalysis = analysisBuilder.build();
            // Analysis runs on the main thread.
            analyzer.imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(analyzer.context), analyzer);
            preview.setSurfaceProvider(analyzer.previewView.getSurfaceProvider());
            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
            // Clears earlier bindings so that binding again does not fail on use cases still
            // attached.
            cameraProvider.unbindAll();
            // The context must be a LifecycleOwner, or this cast throws.
            analyzer.camera = cameraProvider.bindToLifecycle((LifecycleOwner) analyzer.context, cameraSelector, analyzer.imageAnalysis, preview);
            analyzer.bound = true;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            ((ScannerFragment) analyzer.listener).showPermissionPrompt();
        }
    }
}
