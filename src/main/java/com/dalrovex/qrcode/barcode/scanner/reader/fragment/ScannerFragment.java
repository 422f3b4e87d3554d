/*
 * Runs the camera scanning screen. On resume it checks for camera hardware and permission, starts
 * a single decode in the ZXing view and shows the scanner controls; on pause it stops the camera
 * and turns the torch off. A decoded code, from the camera or from a gallery image decoded through
 * QRUtil, goes through scanQRCode. That method may copy the text to the clipboard, saves it as a
 * HistoryEntry on a background thread, then on the UI thread opens ScanActivity with the new row
 * id and, when that setting is on, a web page. The seek bar holds the zoom index: the zoom buttons
 * move it by one and its change listener writes it to the camera parameters.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.dalrovex.qrcode.barcode.scanner.reader.util.QRUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.SoundUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.VibrateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.entity.HistoryEntry;

public class ScannerFragment extends Fragment implements DecoratedBarcodeView.TorchListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener{

    DecoratedBarcodeView barcodeScannerView;
    ImageView zoomInImageView, zoomOutImageView, torchImageView, galleryImageView;
    ConstraintLayout permissionWrapper, buttonWrapper;
    TextView permissionButton, permissionDetailLabel, headerLabel;
    SeekBar seekBar;
    /**
     * isTorch holds the torch state last set through setFlash. cameraStart is true from a
     * successful start in checkPermission until stopCamera or cameraInitFailed resets it.
     * isAskPermission turns true once the camera permission is refused, and from then on
     * checkPermission no longer launches the prompt by itself.
     */
    boolean isTorch = false, cameraStart = false, isAskPermission = false;

    /**
     * Set in onAttach and cleared in onDetach, so code running off the UI thread must copy it to a
     * local and null-check it before use.
     */
    MainActivity context;
    BarcodeCallback barcodeCallback;
    SoundUtil soundUtil;
    ActivityResultLauncher<String> galleryPermissionResult, cameraPermissionResult;
    ActivityResultLauncher<Intent> galleryPickerLauncher;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the host, and the cast throws ClassCastException if the
        // fragment is attached to any activity other than MainActivity.
        context = (MainActivity) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // SoundUtil is built before super.onCreate, but the activity is already attached at this
        // point, so getActivity is non-null.
        soundUtil = new SoundUtil(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_scanner, container, false);

        zoomInImageView = viewGroup.findViewById(R.id.zoomInImageView);
        zoomOutImageView = viewGroup.findViewById(R.id.zoomOutImageView);
        seekBar = viewGroup.findViewById(R.id.zoomSeekBar);
        torchImageView = viewGroup.findViewById(R.id.torchImageView);
        galleryImageView = viewGroup.findViewById(R.id.galleryImageView);
        permissionWrapper = viewGroup.findViewById(R.id.permissionWrapper);
        permissionButton = viewGroup.findViewById(R.id.permissionButtonLabel);
        permissionDetailLabel = viewGroup.findViewById(R.id.permissionDetailLabel);
        headerLabel = viewGroup.findViewById(R.id.headerLabel);
        barcodeScannerView = viewGroup.findViewById(R.id.zxingBarcodeScanner);
        buttonWrapper = viewGroup.findViewById(R.id.buttonWrapper);

        barcodeScannerView.setTorchListener(this);
        // decodeSingle delivers one result and then stops decoding. The next decode starts only
        // when checkPermission runs with cameraStart false, which follows stopCamera on pause.
        barcodeCallback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (PreferenceHelper.isSoundOn(context)) soundUtil.playSound();
                if (PreferenceHelper.isVibrateOn(getActivity())) VibrateUtil.playVibrate(getActivity());
                scanQRCode(result.getResult());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        };

        seekBar.setOnSeekBarChangeListener(this);
        zoomInImageView.setOnClickListener(this);
        zoomOutImageView.setOnClickListener(this);
        torchImageView.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        permissionButton.setOnClickListener(this);

        // Launchers are registered during onCreateView, before the fragment is started, as
        // registerForActivityResult requires. On a grant, checkPermission runs again and starts
        // the camera. On a refusal, the flag stops automatic re-asking and the permission panel
        // with its retry button is shown.
        cameraPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (result) {
                checkPermission();
            } else {
                isAskPermission = true;
                cameraInitFailed();
            }
        });

        galleryPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (result) checkGalleryPermission();
            else {
                // Right after a refusal, a false rationale means the system will not show the
                // prompt again, so only then does the dialog offer this app's system settings
                // page. Otherwise the refusal ends here silently.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ContentUtil.showDialog(getActivity(), R.string.gallery_permission_title, R.string.gallery_permission_rational_hint,
                        R.string.app_setting,
                        (dialog, which) -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        },
                        R.string.not_now,
                        null, 0, null);
            }
        });

        // Only a RESULT_OK with data is handled. The picked image goes through QRUtil.resizeBitmap
        // with 300 and 300 before decoding. A null bitmap ends silently, a failed decode shows a
        // toast, and a decoded result takes the same scanQRCode path as a camera scan.
        galleryPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    Uri photoUri = result.getData().getData();
                    Bitmap bitmap = QRUtil.resizeBitmap(getActivity(), photoUri, 300, 300);

                    if (bitmap != null) {
                        Result qrResult = QRUtil.scanQRImage(bitmap);
                        if (qrResult != null) scanQRCode(qrResult);
                        else Toast.makeText(getActivity(), R.string.qr_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return viewGroup;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the background task in scanQRCode can see the fragment is gone and skip
        // the UI step.
        context = null;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The cameraStart guard in checkPermission keeps a second resume, or
        // the permission callback, from starting the decode twice.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    public void startCamera() {
        checkPermission();
    }

    /**
     * Pausing the view releases the camera. Resetting cameraStart lets the next onResume start
     * decoding again. setFlash(false) also resets the torch icon and isTorch, but only on devices
     * with a flash.
     */
    public void stopCamera() {
        barcodeScannerView.pause();
        setFlash(false);
        cameraStart = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.permissionButtonLabel:
                // The button is visible only after a refusal, so a false rationale here means the
                // system will not show the prompt again, and the user is sent to the app settings
                // instead. With a rationale due, the prompt is launched directly.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ContentUtil.showDialog(getActivity(), R.string.camera_permission_title, R.string.camera_permission_hint,
                            R.string.app_setting,
                            (dialog, which) -> {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            },
                            R.string.not_now,
                            null, 0, null);
                }
                else cameraPermissionResult.launch(Manifest.permission.CAMERA);
                break;

            case R.id.galleryImageView:
                checkGalleryPermission();
                break;

            case R.id.zoomInImageView:
                zoomCamera(1);
                break;

            case R.id.zoomOutImageView:
                zoomCamera(-1);
                break;

            case R.id.torchImageView:
                setFlash(!isTorch);
                break;
        }
    }

    /**
     * Moves the seek bar by delta and clamps to 0 through max. A changed progress reaches
     * onProgressChanged, which applies the zoom. Example: with max 30 and progress 30, delta 1
     * gives 31, clamped to 30; with progress 0, delta -1 gives -1, clamped to 0.
     */
    private void zoomCamera(int delta) {
        int max = seekBar.getMax();
        int progress = seekBar.getProgress() + delta;

        if (progress > max) seekBar.setProgress(max);
        else if (progress <= 0) seekBar.setProgress(0);
        else seekBar.setProgress(progress);
    }

    /**
     * Has three outcomes. Without camera hardware, the not-supported text shows with no button.
     * Without the permission, the prompt launches unless it was already refused. With the
     * permission, decoding starts once per cameraStart cycle.
     */
    private void checkPermission() {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!isAskPermission) cameraPermissionResult.launch(Manifest.permission.CAMERA);
            } else {
                if (!cameraStart) {
                    cameraStart = true;
                    barcodeScannerView.decodeSingle(barcodeCallback);
                    barcodeScannerView.resume();
                    // The seek bar maximum follows the camera's own zoom steps, so seek bar
                    // progress maps one to one onto Camera.Parameters zoom indexes. This runs on
                    // the camera thread, so the zoom controls are hidden on the UI thread.
                    barcodeScannerView.changeCameraParameters(cameraParameters -> {
                        if (cameraParameters.isZoomSupported()) {
                            int maxZoom = cameraParameters.getMaxZoom();
                            seekBar.setMax(maxZoom);
                        } else seekBar.post(() -> {
                            zoomInImageView.setVisibility(View.GONE);
                            zoomOutImageView.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                        });
                        return cameraParameters;
                    });
                    // The scanner UI is shown as soon as the start is requested, not after the
                    // camera reports that it opened.
                    cameraInitSuccessfully();
                }
            }
        } else {
            permissionWrapper.setVisibility(View.VISIBLE);
            permissionDetailLabel.setText(R.string.not_support);
            permissionButton.setVisibility(View.GONE);
        }
    }

    private void cameraInitSuccessfully() {
        permissionWrapper.setVisibility(View.GONE);
        headerLabel.setVisibility(View.VISIBLE);
        galleryImageView.setVisibility(View.VISIBLE);
        torchImageView.setVisibility(View.VISIBLE);
        buttonWrapper.setVisibility(View.VISIBLE);
        barcodeScannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only after the camera permission is refused. It hides the preview and controls and
     * shows the permission panel with its button, through which the user can ask again.
     */
    private void cameraInitFailed() {
        cameraStart = false;

        barcodeScannerView.setVisibility(View.GONE);
        permissionWrapper.setVisibility(View.VISIBLE);
        permissionButton.setVisibility(View.VISIBLE);

        headerLabel.setVisibility(View.GONE);
        galleryImageView.setVisibility(View.GONE);
        torchImageView.setVisibility(View.GONE);
        buttonWrapper.setVisibility(View.GONE);
        permissionDetailLabel.setText(R.string.scanner_permission);
    }

    /**
     * Checks the device feature only, not whether the open camera has a flash.
     */
    private boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * On a device without a flash this does nothing, so isTorch stays false and the torch button
     * has no effect.
     */
    private void setFlash(boolean flashState) {
        if (hasFlash()) {
            if (!flashState) {
                barcodeScannerView.setTorchOff();
                torchImageView.setImageResource(R.drawable.ic_light_on);
            } else {
                barcodeScannerView.setTorchOn();
                torchImageView.setImageResource(R.drawable.ic_light_off);
            }
            isTorch = flashState;
        }
    }

    /**
     * Gallery picking is gated on WRITE_EXTERNAL_STORAGE. With a rationale due, a dialog asks
     * first and its allow button launches the request; otherwise the request launches directly,
     * and the launcher callback handles a refusal. Once the permission is granted, an
     * ACTION_GET_CONTENT intent for any image type opens through galleryPickerLauncher.
     */
    private void checkGalleryPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ContentUtil.showDialog(getActivity(), R.string.gallery_permission_title, R.string.gallery_permission_hint,
                        R.string.allow,
                        (dialog, which) -> galleryPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        R.string.deny,
                        (dialog, i) -> {
                        }, 0, null);
            } else galleryPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            galleryPickerLauncher.launch(intent);
        }
    }

    /**
     * Empty text ends here, with nothing copied, saved or opened. The clipboard copy runs on the
     * calling thread, before the database work.
     */
    private void scanQRCode(final Result result) {
        String resultStr = result.getText();
        if (resultStr.length() > 0) {
            if (getActivity() != null && PreferenceHelper.isClipboardOn(getActivity())) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("QRCode", resultStr);
                if (clipboardManager != null) clipboardManager.setPrimaryClip(clipData);
            }

            // Each scan gets a new single-thread executor so the insert runs off the UI thread.
            // Calling shutdown right after execute still lets the queued task finish, and then the
            // thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // ResultParser classifies the text, and ContentUtil maps that type to the int that
                // is stored with the entry and later picks the web action.
                int type = ContentUtil.getScanType(ResultParser.parseResult(result).getType());
                AppDatabaseObject appDatabaseObject = AppDatabaseObject.getInstance(getActivity());
                HistoryEntry code = new HistoryEntry(result.getText(), System.currentTimeMillis(), type, 0);
                // insert returns the new row id as a long, which is cast to int for the intent
                // extra.
                int id = (int) appDatabaseObject.codeDao().insert(code);

                // The field is read once into a local because onDetach can null it at any time. If
                // the fragment is detached, here or before the UI thread runs, the scan is still
                // saved but no screen opens.
                MainActivity mainActivity = context;
                if (mainActivity != null) {
                    mainActivity.runOnUiThread(() -> {
                        // Checked again on the UI thread, since the fragment may have been
                        // detached between posting and running.
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), ScanActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("scan", true);
                        startActivity(intent);
                        ((MainActivity) getActivity()).bottomNavigationView.setSelectedItemId(R.id.page_2);

                        if (PreferenceHelper.isOpenWebOn(context)) {
                            // Types 1 and 16 open a web search for the content, type 8 opens the content as a link
                            if (type == 1 || type == 16) {
                                try {
                                    Intent intent1 = new Intent(context, WebActivity.class);
                                    // The text is URL-encoded so it fits in the query; for example
                                    // "a b&c" becomes "a+b%26c". UTF-8 is always available, so in
                                    // practice the catch only covers a missing activity.
                                    intent1.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(result.getText(), "UTF-8"));
                                    startActivity(intent1);
                                } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else if (type == 8) {
                                // Here the raw decoded text is passed unchanged as the address.
                                Intent intent1 = new Intent(context, WebActivity.class);
                                intent1.putExtra("url", result.getText());
                                startActivity(intent1);
                            }
                        }
                    });
                }
            });
            // Queued tasks still run after shutdown, so the insert and UI step are not cut off.
            executor.shutdown();
        }
    }

    /**
     * Both torch callbacks are empty; the torch state is tracked in setFlash instead.
     */
    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean b) {
        // Runs both for user drags and for setProgress calls from zoomCamera. Progress is used
        // directly as the zoom index, which stays in range because checkPermission set the seek
        // bar max to getMaxZoom when zoom is supported.
        barcodeScannerView.changeCameraParameters(cameraParameters -> {
            cameraParameters.setZoom(progress);
            return cameraParameters;
        });
    }
}
