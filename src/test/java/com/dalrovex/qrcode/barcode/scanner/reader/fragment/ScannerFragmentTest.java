/*
 * Tests the scanner tab of the main screen: camera results, gallery decoding, zoom controls, and
 * the panel shown when the camera is refused or missing. startWithCamera gives the shadow package
 * manager a camera feature and grants the camera permission before the main screen starts.
 * scanResultOf waits for the next started intent, checks that it opens ScanActivity as a scan,
 * reads the stored row by the intent's id, and checks that the bottom navigation moved to page
 * index 1. Results are fed straight into the fragment's barcode callback or through a picked
 * gallery image, so no camera frames are needed.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.denyLastPermissionRequest;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.pngUri;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.entity.HistoryEntry;
import app.scanner.fragment.ToastFailureListener;

@RunWith(RobolectricTestRunner.class)
public class ScannerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    /**
     * The feature and the permission are set before startMain, so both are already in place when
     * the fragment is created.
     */
    private MainActivity startWithCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return startMain();
    }

    /** Waits for the scan to open its result screen, and checks what was stored for it. */
    private Intent scanResultOf(MainActivity activity, String text, int type) throws Exception {
        // A one-element array lets the lambda hand the intent out; each poll consumes the next
        // started intent until one is non-null.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("scan", false));
        // The row is read by the id the intent carries, which ties the opened screen to the stored
        // scan.
        HistoryEntry stored = onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(intent.getIntExtra("id", 0)));
        assertEquals(text, stored.text);
        assertEquals(type, stored.type);
        assertEquals(R.id.page_2, activity.bottomNavigationView.getSelectedItemId());
        assertEquals(1, activity.viewPager.getCurrentItem());
        return intent;
    }

    @Test
    public void cameraScanIsStoredOpenedCopiedAndItsLinkOpened() throws Exception {
        MainActivity activity = startWithCamera();
        // getPage(0) is the scanner page, with its scanner view visible at start.
        ScannerFragment scanner = (ScannerFragment) activity.getPage(0);
        assertEquals(View.VISIBLE, scanner.barcodeScannerView.getVisibility());
        // The result goes straight to barcodeCallback, and the MECARD text is expected to be
        // stored as TYPE_CONTACT.
        scanner.barcodeCallback.barcodeResult(new BarcodeResult(new Result("MECARD:N:Ann;TEL:555;;", null, null, BarcodeFormat.QR_CODE), null));
        scanResultOf(activity, "MECARD:N:Ann;TEL:555;;", Constant.TYPE_CONTACT);

        // With both preferences turned on, the next scan is expected to be copied to the clipboard
        // and its link opened in WebActivity.
        PreferenceHelper.toggleClipboardOn(app);
        PreferenceHelper.toggleOpenWebOn(app);
        // The test shows tab 0 again, because the first scan moved the main screen to page index
        // 1.
        scanner = (ScannerFragment) showTab(activity, 0);
        scanner.barcodeCallback.barcodeResult(new BarcodeResult(new Result("https://example.com/x", null, null, BarcodeFormat.QR_CODE), null));
        // Robolectric hands back the screen started last first: the web page opened after the scan.
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("https://example.com/x", web[0].getStringExtra("url"));
        // The ScanActivity intent, started before the web page, is the one handed back next here.
        scanResultOf(activity, "https://example.com/x", Constant.TYPE_URL);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is expected to hold the scanned link as plain text.
        assertEquals("https://example.com/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Native graphics mode gives real bitmap pixels, so the PNG images handed back as picks can be
     * decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsDecodedOrReportsNoCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startWithCamera();
        ScannerFragment scanner = (ScannerFragment) activity.getPage(0);

        // The gallery button starts an ACTION_GET_CONTENT pick for a result, and the test answers
        // it itself through receiveResult.
        scanner.galleryImageView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 400 by 400 all-white bitmap holds no code, so decoding fails and the qr_error toast is
        // expected.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clearNextStartedActivities();
        // The result's data URI comes from pngUri, built from the given bitmap and file name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngUri(blank, "blank.png")));
        assertEquals(app.getString(R.string.qr_error), ShadowToast.getTextOfLatestToast());

        scanner.galleryImageView.performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A real QR code built by BitmapUtil from a Wi-Fi string; decoding it must store TYPE_WIFI
        // and open the result screen.
        Bitmap code = BitmapUtil.generateQRCode("WIFI:S:Home;P:pw;T:WPA;;", Color.BLACK, null);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngUri(code, "code.png")));
        scanResultOf(activity, "WIFI:S:Home;P:pw;T:WPA;;", Constant.TYPE_WIFI);
    }

    @Test
    public void zoomButtonsMoveTheZoomBarWithinItsRange() {
        ScannerFragment scanner = (ScannerFragment) startWithCamera().getPage(0);
        assertEquals(View.VISIBLE, scanner.buttonWrapper.getVisibility());
        scanner.zoomOutImageView.performClick();
        assertEquals(0, scanner.seekBar.getProgress());
        scanner.zoomInImageView.performClick();
        scanner.zoomInImageView.performClick();
        // Zoom out left progress at 0, and two zoom-ins then give 2, so each click moves the bar
        // one step.
        assertEquals(2, scanner.seekBar.getProgress());
        scanner.seekBar.setProgress(scanner.seekBar.getMax());
        scanner.zoomInImageView.performClick();
        // At the maximum, another zoom-in leaves the progress at max instead of going past it.
        assertEquals(scanner.seekBar.getMax(), scanner.seekBar.getProgress());
    }

    @Test
    public void cameraWithoutZoomHidesTheZoomControls() throws Exception {
        // Registers camera 0 with default info; with that camera the fragment is expected to hide
        // the zoom bar and both zoom buttons.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScannerFragment scanner = (ScannerFragment) startWithCamera().getPage(0);
        // The camera's parameters reach the fragment on the camera's own thread.
        waitFor(() -> scanner.seekBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, scanner.zoomInImageView.getVisibility());
        assertEquals(View.GONE, scanner.zoomOutImageView.getVisibility());
    }

    @Test
    public void imageThatFailsAfterTheOtherScannerIsLeftShowsNothing() {
        // A listener built on a new scanner fragment from the app.scanner package, which is never
        // attached, gets a failure, and no toast may appear.
        new ToastFailureListener(new app.scanner.fragment.ScannerFragment()).onFailure(new Exception("no code"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedCameraShowsThePermissionPanelThatOffersTheSettings() {
        // The camera feature exists but the permission is not granted, so starting the screen asks
        // for it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity activity = startMain();
        // The permission request appears as a started activity with the REQUEST_PERMISSIONS
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // After the denial, the fragment is expected to show the permission panel with the
        // scanner_permission text in place of the scanner view.
        denyLastPermissionRequest(activity);
        idle();
        ScannerFragment scanner = (ScannerFragment) activity.getPage(0);
        assertEquals(View.VISIBLE, scanner.permissionWrapper.getVisibility());
        assertEquals(View.GONE, scanner.barcodeScannerView.getVisibility());
        assertEquals(app.getString(R.string.scanner_permission), scanner.permissionDetailLabel.getText().toString());

        // The panel's button opens a dialog whose positive button leads to the application details
        // settings, and nothing else is started after that.
        scanner.permissionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceWithoutCameraSaysSo() {
        // No camera feature is set here, so the panel shows not_support and its button is hidden.
        ScannerFragment scanner = (ScannerFragment) startMain().getPage(0);
        assertEquals(View.VISIBLE, scanner.permissionWrapper.getVisibility());
        assertEquals(app.getString(R.string.not_support), scanner.permissionDetailLabel.getText().toString());
        assertEquals(View.GONE, scanner.permissionButton.getVisibility());
        assertNotNull(scanner.headerLabel);
    }
}
