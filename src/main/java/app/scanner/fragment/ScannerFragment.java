/*
 * Runs a camera barcode scanner screen inside MainActivity. Each resume checks for a camera and
 * the camera permission, then either requests the permission or gets the CameraX provider and
 * hands binding to CameraBindTask through the shared BarcodeAnalyzer, which also holds the preview
 * view, bound flag and bound camera. Zoom buttons and the seek bar drive the analyzer's camera
 * linear zoom, and the torch button toggles the flash when one exists. Decoded barcodes come back
 * through handleScanResult, which may copy the text to the clipboard and saves history on a
 * background thread. The gallery button checks storage permission before opening an image picker.
 */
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;

import app.scanner.BarcodeAnalyzer;
import app.scanner.BeepPlayer;
import app.scanner.CameraBindTask;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.dalrovex.qrcode.barcode.scanner.reader.widget.BarcodeOverlay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance serves as listener for the zoom seek bar, for every button click and for scan
 * results from the analyzer, so each callback reads and writes the same view and camera fields.
 */
public class ScannerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, BarcodeAnalyzer.ScanListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds the torch state last sent to the camera; it changes only when a camera with a flash
     * unit is present.
     */
    public boolean torchOn = false;
    public BarcodeAnalyzer cameraController;
    public BeepPlayer beepPlayer;
    /**
     * While true, startCamera will not launch the camera permission request again.
     */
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
    /**
     * Set on attach and cleared on detach; startCamera dereferences it, so it must only run while
     * the fragment is attached.
     */
    public MainActivity activity;


    /**
     * The three launchers are registered in onCreateView, and each forwards its result to a
     * callback object that holds this fragment.
     */
    public ActivityResultLauncher<String> galleryPermissionLauncher;
    public ActivityResultLauncher<String> cameraPermissionLauncher;
    public ActivityResultLauncher<Intent> galleryLauncher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The analyzer and beep player are created before super.onCreate, so they exist before
        // onCreateView wires the preview view into the analyzer.
        cameraController = new BarcodeAnalyzer(getActivity(), this);
        beepPlayer = new BeepPlayer(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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

        // The analyzer needs the preview view before startCamera asks for binding in onResume.
        cameraController.previewView = previewView;
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CameraPermissionCallback(this));
        galleryPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new GalleryPermissionCallback(this));
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickCallback(this));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running startCamera on every resume means a permission granted in app settings takes
        // effect when the user comes back.
        startCamera();
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final void startCamera() {
        // Without a camera feature, only the permission area stays visible, showing the
        // not-supported text with its button hidden.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // A missing permission leaves the previous visibility state unchanged here; the
                // permission result is handled by CameraPermissionCallback.
                if (!cameraPermissionRequested) cameraPermissionLauncher.launch(Manifest.permission.CAMERA, null);
            } else {
                // The bound flag stops a second provider request when the fragment resumes after
                // the camera is already bound.
                if (!cameraController.bound) {
                    // Obtain the camera provider and bind the camera once it is ready
                    Context context = cameraController.context;
                    ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(context);
                    // The future is stored on the analyzer, which is the object handed to
                    // CameraBindTask.
                    cameraController.cameraFuture = providerFuture;
                    // The listener runs on the main thread once the provider future completes, so
                    // binding happens there.
                    providerFuture.addListener(new CameraBindTask(cameraController), ContextCompat.getMainExecutor(cameraController.context));
                }
                // The preview and controls are shown even before binding finishes, because binding
                // completes asynchronously.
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
                // Nothing changes, not even the icon, if no camera is bound or it has no flash.
                // With flash, turning on shows ic_light_off and turning off shows ic_light_on.
                boolean newTorchState = !torchOn;
                Camera camera = cameraController.camera;
                if (camera != null ? camera.getCameraInfo().hasFlashUnit() : false) {
                    torchImageView.setImageResource(!newTorchState ? R.drawable.ic_light_on : R.drawable.ic_light_off);
                    torchOn = newTorchState;
                    cameraController.camera.getCameraControl().enableTorch(torchOn);
                }
                break;
            case R.id.zoomInImageView:
                // Zoom buttons move the seek bar by 4 steps; the zoom is then applied through
                // onProgressChanged.
                adjustZoom(4);
                break;
            case R.id.zoomOutImageView:
                adjustZoom(-4);
                break;
            case R.id.permissionButtonLabel:
                // When no rationale is due, which covers a permanent denial, a dialog offers the
                // app settings screen; otherwise the permission is requested again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
                    ContentUtil.showDialog(getActivity(), R.string.camera_permission_title, R.string.camera_permission_hint, R.string.app_setting, new OpenAppDetailsClickListener(this),
                            R.string.not_now, null, 0, null);
                else
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA, null);
                break;
        }
    }

    /**
     * Clamps the new progress into 0..max. For example, with max 100, progress 98 plus 4 gives
     * 102, so progress becomes 100, and progress 2 minus 4 gives -2, so it becomes 0.
     */
    public final void adjustZoom(int step) {
        int max = zoomSeekBar.getMax();
        int progress = zoomSeekBar.getProgress() + step;
        if (progress > max) {
            zoomSeekBar.setProgress(max);
        } else if (progress <= 0) {
            zoomSeekBar.setProgress(0);
        } else zoomSeekBar.setProgress(progress);
    }

    /**
     * Reverses the layout set by startCamera: it hides the preview, overlay and controls and shows
     * the permission area with its button and explanation.
     */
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
    public final void handleScanResult(Barcode result) {
        final String text = result.getRawValue();
        if (text == null) return;
        if (text.length() > 0) {
            // Copying to the clipboard needs an attached context and the clipboard setting.
            // Without a clipboard service, the copy is skipped, but history is still saved.
            if (getActivity() != null && PreferenceHelper.isClipboardOn(getActivity())) {
                final ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                // The clip label is the fixed text "QRCode"; only the raw text is copied.
                final ClipData clipData = ClipData.newPlainText("QRCode", text);
                if (manager != null) manager.setPrimaryClip(clipData);
            }
            // History is written off the main thread. Each scan result creates its own
            // single-thread executor, shut down once its task is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The task gets the fragment, the full Barcode and the raw text.
            executor.execute(new SaveHistoryTask(this, result, text));
            // shutdown lets the already queued save finish before the thread ends; it does not
            // cancel it.
            executor.shutdown();
        }

    }

    public final void openGallery() {
        // If storage permission is missing and a rationale is due, a dialog explains the reason
        // before any request; otherwise the system request is launched directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ContentUtil.showDialog(getActivity(), R.string.gallery_permission_title, R.string.gallery_permission_hint, R.string.allow, new PermissionRequestClickListener(this), R.string.deny, DismissClickListener.INSTANCE, 0, null);
            } else {
                galleryPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
            }
        } else {
            // With permission granted, a content picker limited to image types opens, and its
            // result goes to ImagePickCallback.
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            galleryLauncher.launch(intent, null);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps to linear zoom as progress divided by 100, so progress 50 gives 0.5.
        // Changes made before a camera is bound are skipped.
        float zoom = progress / 100.0f;
        Camera camera = cameraController.camera;
        if (camera != null) {
            camera.getCameraControl().setLinearZoom(zoom);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
