package app.scanner.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import b.e.b.d1;
import b.e.b.e1;
import b.e.b.q1;
import b.e.b.t0;

import app.scanner.BarcodeAnalyzer;
import app.scanner.BeepPlayer;
import app.scanner.CameraBindTask;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.widget.BarcodeOverlay;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ScannerFragment extends b.o.b.m implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, BarcodeAnalyzer.ScanListener {

    public static final int DEFAULT_VALUE = 0;

    public boolean torchOn = false;
    public BarcodeAnalyzer cameraController;
    public BeepPlayer scanHelper;
    public boolean cameraPermissionRequested = false;
    public PreviewView previewView;
    public BarcodeOverlay previewOverlay;
    public SeekBar zoomSeekBar;
    public ImageView zoomInImageView;
    public ImageView zoomOutImageView;
    public ImageView torchImageView;
    public ImageView galleryImageView;
    public ConstraintLayout permissionWrapper;
    public TextView permissionButtonLabel;
    public TextView headerLabel;
    public TextView permissionDetailLabel;
    public ConstraintLayout buttonWrapper;
    public MainActivity activity;


    public b.a.e.c_2<String> galleryPermissionLauncher;
    public b.a.e.c_2<String> cameraPermissionLauncher;
    public b.a.e.c_2<Intent> galleryLauncher;

    @Override
    public void Q(Activity activity) {
        F = true;
        this.activity = (MainActivity) activity;
    }

    @Override
    public void R(Context context) {
        super.R(context);
        // The host is cast to MainActivity. Attaching this fragment to any other host throws
        // ClassCastException.
        this.activity = (MainActivity) context;
    }

    @Override
    public void U(Bundle savedInstanceState) {
        // The analyzer and beep player are created before super.U, so they exist before X wires
        // the preview view into the analyzer.
        cameraController = new BarcodeAnalyzer(g(), this);
        scanHelper = new BeepPlayer(g());
        super.U(savedInstanceState);
    }

    @Override
    public View X(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_scanner, container, false);
        previewView = rootView.findViewById(R.id.previewView);
        previewOverlay = rootView.findViewById(R.id.previewViewOverlay);
        zoomInImageView = rootView.findViewById(R.id.zoomInImageView);
        zoomOutImageView = rootView.findViewById(R.id.zoomOutImageView);
        zoomSeekBar = rootView.findViewById(R.id.zoomSeekBar);
        torchImageView = rootView.findViewById(R.id.torchImageView);
        galleryImageView = rootView.findViewById(R.id.galleryImageView);
        permissionWrapper = rootView.findViewById(R.id.permissionWrapper);
        permissionButtonLabel = rootView.findViewById(R.id.permissionButtonLabel);
        permissionDetailLabel = rootView.findViewById(R.id.permissionDetailLabel);
        headerLabel = rootView.findViewById(R.id.headerLabel);
        buttonWrapper = rootView.findViewById(R.id.buttonWrapper);

        zoomSeekBar.setOnSeekBarChangeListener(this);
        zoomInImageView.setOnClickListener(this);
        zoomOutImageView.setOnClickListener(this);
        torchImageView.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        permissionButtonLabel.setOnClickListener(this);

        cameraController.previewView = previewView;
        // The launchers are registered while the view is created. startCamera and the click
        // handlers use them later, so they must exist before the first resume.
        cameraPermissionLauncher = v0(new b.a.e.f.c_2(), new CameraPermissionCallback(this));
        galleryPermissionLauncher = v0(new b.a.e.f.c_2(), new GalleryPermissionCallback(this));
        galleryLauncher = v0(new b.a.e.f.d_2(), new ImagePickCallback(this));
        return rootView;
    }

    @Override
    public void a0() {
        F = true;
        // activity is cleared on detach. startCamera dereferences it, so it must only run while
        // the fragment is attached.
        activity = null;
    }

    @Override
    public void l0() {
        F = true;
        startCamera();
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final void startCamera() {
        // On devices without a camera, only the unsupported message is shown. The permission
        // button is hidden because granting access would not help.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (b.k.c.a_2.a(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The permission request is only launched while cameraPermissionRequested is
                // false. This keeps resume from prompting in a loop after the user has answered.
                if (!cameraPermissionRequested) cameraPermissionLauncher.a(Manifest.permission.CAMERA, null);
            } else {
                // If the camera is already bound, only the views are shown again. Re-obtaining the
                // provider on every resume is skipped.
                if (!cameraController.bound) {
                    // Obtain the camera provider and bind the camera once it is ready
                    Context context = cameraController.context;
                    b.e.c.c_2 providerInstance = b.e.c.c_2.a;
                    Objects.requireNonNull(context);
                    Object instanceLock = d1.a;
                    b.k.b.f.i(context, "Context must not be null.");
                    c.c.c.a.a.a_2 instanceFuture;
                    // CameraX instance setup runs under the shared lock so that the check, the
                    // configuration and the initialisation happen as one step when several callers
                    // race.
                    synchronized (d1.a) {
                        e1.b_2 configProvider = d1.c;
                        boolean canConfigure = true;
                        int providerSet = configProvider != null ? 1 : 0;
                        instanceFuture = d1.c();
                        // A future that has already finished with a failure cannot be reused. Shut
                        // down and null it out so that a fresh initialisation starts below.
                        if (instanceFuture.isDone()) {
                            try {
                                instanceFuture.get();
                            } catch (InterruptedException e) {
                                throw new RuntimeException("Unexpected thread interrupt. Should not be possible since future is already complete.",
                                        e);
                            } catch (ExecutionException e) {
                                d1.f();
                                instanceFuture = null;
                            }
                        }
                        if (instanceFuture == null) {
                            // Only install a configuration when none is set yet. The state check
                            // then rejects a second configuration instead of silently replacing
                            // it.
                            if (providerSet == 0) {
                                e1.b_2 provider = d1.b(context);
                                if (provider == null) {
                                    throw new IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.");
                                }
                                b.k.b.f.k(d1.c != null ? false : canConfigure,
                                        "CameraX has already been configured. To use a different configuration, shutdown() must be called.");
                                d1.c = provider;
                                // The minimum log level is copied only when the configuration
                                // supplies one. Otherwise the current logging level stays as it
                                // is.
                                Integer minLogLevel = provider.getCameraXConfig().d(e1.x, null);
                                if (minLogLevel != null) {
                                    q1.a = minLogLevel;
                                }
                            }
                            // Start the initialisation and take its future. Whether it is done or
                            // still pending, the provider transform below is chained onto it.
                            d1.d(context);
                            instanceFuture = d1.c();
                        }
                    }
                    b.e.c.a_2 providerFunction = b.e.c.a_2.a;
                    Executor executor = b.b.a_2.h();
                    b.e.b.c2.x1.d.f transform = new b.e.b.c2.x1.d.f(providerFunction);
                    b.e.b.c2.x1.d.c_2 providerFuture = new b.e.b.c2.x1.d.c_2<>(transform, instanceFuture);
                    // The transform runs on the executor from b.b.a_2.h(). Only once it completes
                    // does the provider future become usable.
                    instanceFuture.c(providerFuture, executor);
                    cameraController.cameraProviderFuture = providerFuture;
                    // Binding runs on the context's main executor because it touches the preview
                    // view and the camera lifecycle. The bound flag on the analyzer stops a second
                    // bind on later resumes.
                    providerFuture.c(new CameraBindTask(cameraController), b.k.c.a_2.c(cameraController.context));
                }
                previewView.setVisibility(View.VISIBLE);
                previewOverlay.setVisibility(View.VISIBLE);
                permissionWrapper.setVisibility(View.GONE);
                headerLabel.setVisibility(View.VISIBLE);
                galleryImageView.setVisibility(View.VISIBLE);
                torchImageView.setVisibility(View.VISIBLE);
                buttonWrapper.setVisibility(View.VISIBLE);
            }
        } else {
            permissionWrapper.setVisibility(View.VISIBLE);
            permissionDetailLabel.setText(R.string.not_support);
            permissionButtonLabel.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.galleryImageView:
                openGallery();
                break;
            case R.id.torchImageView:
                boolean newTorchState = !torchOn;
                t0 camera = cameraController.camera;
                // The torch only toggles when a camera is bound and its check passes. Otherwise
                // torchOn and the icon stay unchanged.
                if (camera != null ? camera.b().e() : false) {
                    // The icon is the opposite of the new state. With the torch turning on, it
                    // shows the "off" image as the next action.
                    torchImageView.setImageResource(!newTorchState ? R.drawable.ic_light_on : R.drawable.ic_light_off);
                    torchOn = newTorchState;
                    // torchOn has already been updated, so the camera receives the new state.
                    cameraController.camera.c().f(torchOn);
                }
                break;
            case R.id.zoomInImageView:
                adjustZoom(4);
                break;
            case R.id.zoomOutImageView:
                adjustZoom(-4);
                break;
            case R.id.permissionButtonLabel:
                // When no rationale should be shown, repeating the request would not open a system
                // prompt. The user is sent to the app settings screen instead.
                if (!b.k.b.a_2.e(g(), Manifest.permission.CAMERA))
                    c.c.b.d.a_2.m0(g(), R.string.camera_permission_title, R.string.camera_permission_hint, R.string.app_setting, new OpenAppDetailsClickListener(this),
                            R.string.not_now, null, 0, null);
                else
                    cameraPermissionLauncher.a(Manifest.permission.CAMERA, null);
                break;
        }
    }

    /**
     * Clamps progress into 0..max. For example, with max 100, progress 98 plus 4 gives 100, and
     * progress 2 minus 4 gives 0. The change then reaches onProgressChanged, which applies the
     * zoom.
     */
    public final void adjustZoom(int step) {
        int zoomValue = zoomSeekBar.getMax();
        int x = zoomSeekBar.getProgress() + step;
        if (x > zoomValue) {
            zoomSeekBar.setProgress(zoomValue);
        } else if (x <= 0) {
            zoomSeekBar.setProgress(0);
        } else zoomSeekBar.setProgress(x);
    }

    public final void showPermissionPrompt() {

        previewView.setVisibility(View.GONE);
        previewOverlay.setVisibility(View.GONE);
        permissionWrapper.setVisibility(View.VISIBLE);
        permissionButtonLabel.setVisibility(View.VISIBLE);
        headerLabel.setVisibility(View.GONE);
        galleryImageView.setVisibility(View.GONE);
        torchImageView.setVisibility(View.GONE);
        buttonWrapper.setVisibility(View.GONE);
        permissionDetailLabel.setText(R.string.scanner_permission);
    }

    @Override
    public final void handleScanResult(c.c.e.b.a.a_2 result) {
        final String text = result.a.n();
        // Null or empty decoded text is ignored. Nothing is copied and nothing is saved to
        // history.
        if (text == null) return;
        if (text.length() > 0) {
            // Copying to the clipboard needs an attached context and the setting checked by H.
            // Without a clipboard service, the copy is skipped, but history is still saved.
            if (g() != null && c.c.b.d.a_2.H(g())) {
                final ClipboardManager manager = (ClipboardManager) g().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                final ClipData clipData = ClipData.newPlainText("QRCode", text);
                if (manager != null) manager.setPrimaryClip(clipData);
            }
            // History is written off the main thread. Each scan result creates its own
            // single-thread executor.
            Executors.newSingleThreadExecutor().execute(new SaveHistoryTask(this, result, text));
        }

    }

    public final void openGallery() {
        // Without storage access, either show a rationale dialog whose allow button requests the
        // permission, or request it directly. Only with access granted is the picker opened.
        if (b.k.c.a_2.a(g(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (b.k.b.a_2.e(g(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                c.c.b.d.a_2.m0(g(), R.string.gallery_permission_title, R.string.gallery_permission_hint, R.string.allow, new PermissionRequestClickListener(this), R.string.deny, DismissClickListener.INSTANCE, 0, null);
            } else {
                galleryPermissionLauncher.a(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
            }
        } else {
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            galleryLauncher.a(intent, null);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The SeekBar progress becomes a zoom fraction. For example, 50 gives 0.5. Changes made
        // before a camera is bound are dropped.
        float zoom = progress / 100.0f;
        t0 camera = cameraController.camera;
        if (camera != null) {
            camera.c().b(zoom);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
