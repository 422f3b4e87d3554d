/*
 * Tests the screen that draws a generated code, stores it, and offers colour, logo, save and
 * share. Each test opens the activity through open and then decodes the shown bitmap with QRUtil.
 * It compares the result with the intent content and with the database row read by stored. Native
 * graphics mode applies to the whole class, so drawn pixels are real and decodable. Storage
 * permission is granted, denied or explained per test. A save is recognised by a toast that begins
 * with "/".
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.denyLastPermissionRequest;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.pngUri;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.shownBitmap;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.QRUtil;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.entity.ScanRecord;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    /**
     * The three conditions cover the three outcomes. A normal draw sets barcodeData, an id with no
     * stored record finishes the activity, and content the format cannot encode hides optionList.
     */
    private QRCodeActivity open(Intent intent) throws InterruptedException {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        waitFor(() -> activity.barcodeData != null || activity.isFinishing()
                || activity.optionList.getVisibility() == View.GONE);
        return activity;
    }

    private QRCodeActivity open(int type, String content) throws InterruptedException {
        return open(new Intent(app, QRCodeActivity.class).putExtra("type", type).putExtra("content", content));
    }

    private ScanRecord stored(int id) throws Exception {
        return onWorker(() -> AppDatabaseObject.getInstance(app).outputDao().getById(id));
    }

    @Test
    public void textIsDrawnAndStored() throws Exception {
        // Content passed in the intent is drawn and decodes back to the same text. The stored row
        // keeps colour index 0 and a picture file that decodes to that text too.
        QRCodeActivity activity = open(Constant.TYPE_TEXT, "hello there");
        assertEquals("hello there", QRUtil.scanQRImage(shownBitmap(activity.qrImageView)).getText());
        ScanRecord row = stored(activity.barcodeData.id);
        assertEquals("hello there", row.text);
        assertEquals(Constant.TYPE_TEXT, row.type);
        assertEquals(0, row.color);
        assertEquals("hello there", QRUtil.scanQRImage(android.graphics.BitmapFactory.decodeFile(row.picturePath)).getText());
    }

    @Test
    public void barcodeTypeChoosesTheFormat() throws Exception {
        // The barcodeType extra picks the format. EAN8 with an eight-digit content draws a bitmap
        // that ZXing reads as EAN_8, and the row keeps the same type.
        QRCodeActivity activity = open(new Intent(app, QRCodeActivity.class).putExtra("type", Constant.TYPE_BARCODE)
                .putExtra("barcodeType", Constant.BARCODE_EAN8).putExtra("content", "12345670"));
        assertEquals(BarcodeFormat.EAN_8, QRUtil.scanQRImage(shownBitmap(activity.qrImageView)).getBarcodeFormat());
        assertEquals(Constant.BARCODE_EAN8, stored(activity.barcodeData.id).barcodeType);
    }

    @Test
    public void pickedColourRedrawsAndIsStored() throws Exception {
        QRCodeActivity activity = open(Constant.TYPE_TEXT, "colour");
        // Position 3 of the option list is the colour at Constant.QR_COLORS[3]. Clicking it
        // redraws the code in that colour and stores 3 in the row's color field.
        RecyclerView.ViewHolder holder = activity.optionList.findViewHolderForAdapterPosition(3);
        holder.itemView.performClick();
        int red = Color.parseColor(Constant.QR_COLORS[3]);
        Bitmap shown = shownBitmap(activity.qrImageView);
        assertTrue(hasColour(shown, red));
        // The recoloured code must still decode to its text.
        assertEquals("colour", QRUtil.scanQRImage(shown).getText());
        int id = activity.barcodeData.id;
        // The stored index is checked with waitFor rather than at once.
        waitFor(() -> storedFlags(id) == 3);
    }

    @Test
    public void pickedLogoIsDrawnStoredAndRemoved() throws Exception {
        // Granting write storage first lets the gallery button go straight to the image chooser.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRCodeActivity activity = open(Constant.TYPE_URL, "https://example.com");
        activity.galleryImageView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 300 by 200 yellow picture comes back as the chooser's result through pngUri. The logo
        // the activity keeps is 200 pixels wide. The pixel at (400, 400) of the shown code takes
        // the logo colour, and the code still decodes.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pngUri(picture, "logo.png")));

        assertEquals(200, activity.logoBitmap.getWidth());
        assertEquals(View.GONE, activity.galleryImageView.getVisibility());
        assertEquals(Color.YELLOW, shownBitmap(activity.qrImageView).getPixel(400, 400));
        assertEquals("https://example.com", QRUtil.scanQRImage(shownBitmap(activity.qrImageView)).getText());
        int id = activity.barcodeData.id;
        // Once the logo is stored, the row's thumbPath is no longer empty.
        waitFor(() -> storedLabel(id).length() > 0);

        // Tapping the logo opens a dialog whose neutral button removes the logo. The bitmap is
        // cleared, the gallery button returns, and the pixel at (400, 400) is no longer yellow.
        activity.logoImageView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(activity.logoBitmap);
        assertEquals(View.VISIBLE, activity.galleryImageView.getVisibility());
        assertNotEquals(Color.YELLOW, shownBitmap(activity.qrImageView).getPixel(400, 400));
    }

    @Test
    public void saveToGalleryShowsThePathOrOffersTheSettings() throws Exception {
        QRCodeActivity activity = open(Constant.TYPE_TEXT, "save me");
        // Without the permission, the first tap launches the platform permission request, which
        // Robolectric records as a started activity.
        activity.saveWrapper.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // After a denial, the dialog's positive button opens this app's details page in system
        // settings, addressed by a package URI.
        denyLastPermissionRequest(activity);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        // With the permission granted, a tap saves at once, and the toast shows the saved file's
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveWrapper.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("/"));
    }

    @Test
    public void allowAfterTheExplanationAsksOnceAndSavesWhenGranted() throws Exception {
        QRCodeActivity activity = open(Constant.TYPE_TEXT, "save me");
        // With a rationale due, the tap first shows an explanation dialog. Its positive button
        // sends one permission request, and that request code is reused to deliver the granted
        // result by hand.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.saveWrapper.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("/"));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        // Sharing wraps an ACTION_SEND intent in a chooser. The image goes out as a content URI
        // under the app's file provider authority, with read permission granted to the receiver.
        QRCodeActivity activity = open(Constant.TYPE_TEXT, "share me");
        activity.shareWrapper.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dalrovex.qrcode.barcode.scanner.reader.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void storedCodeIsShownWithItsLogoAndColour() throws Exception {
        // Builds a stored record by hand with colour index 4 and a 50 by 50 logo file, so opening
        // it by id must restore both.
        Bitmap code = BitmapUtil.generateQRCode("stored", Color.parseColor(Constant.QR_COLORS[4]), null);
        Bitmap logo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        String codePath = FileUtil.saveToInternalStorage(app, code);
        String logoPath = FileUtil.saveToInternalStorage(app, logo);
        int id = onWorker(() -> (int) AppDatabaseObject.getInstance(app).outputDao().insert(
                new ScanRecord("stored", 1L, codePath, logoPath, 0, Constant.TYPE_TEXT, 4)));

        QRCodeActivity activity = open(new Intent(app, QRCodeActivity.class).putExtra("type", Constant.TYPE_TEXT)
                .putExtra("content", "stored").putExtra("id", id));
        // The colour adapter selects position 4 to match the stored index. The logo shown is the
        // 50-pixel file, and the gallery button is hidden.
        waitFor(() -> activity.adapter.selectedPosition == 4);
        assertEquals(View.GONE, activity.galleryImageView.getVisibility());
        assertEquals(50, shownBitmap(activity.logoImageView).getWidth());
        assertEquals("stored", QRUtil.scanQRImage(shownBitmap(activity.qrImageView)).getText());
    }

    @Test
    public void codeWithoutItsPictureSharesNothingAndACodeThatIsGoneCloses() throws Exception {
        // The record points at a picture file that was never written, so share starts no activity.
        int id = onWorker(() -> (int) AppDatabaseObject.getInstance(app).outputDao().insert(
                new ScanRecord("lost", 1L, new java.io.File(app.getFilesDir(), "gone.png").getPath(), "", 0, Constant.TYPE_TEXT, 0)));
        QRCodeActivity lost = open(new Intent(app, QRCodeActivity.class).putExtra("type", Constant.TYPE_TEXT)
                .putExtra("content", "lost").putExtra("id", id));
        lost.shareWrapper.performClick();
        assertNull(shadowOf(lost).getNextStartedActivity());

        // No record was inserted under id 99, so the activity finishes instead of drawing.
        QRCodeActivity gone = open(new Intent(app, QRCodeActivity.class).putExtra("type", Constant.TYPE_TEXT)
                .putExtra("content", "gone").putExtra("id", 99));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void sharedContactBecomesAContactCodeReadAsUtf8() throws Exception {
        // A vCard-typed file shared with ACTION_SEND carries MECARD text with accented letters,
        // written as UTF-8. The name, the drawn code and the stored text must all keep those
        // letters intact, and the type must become contact.
        java.io.File file = new java.io.File(app.getCacheDir(), "jose.vcf");
        java.nio.file.Files.write(file.toPath(), "MECARD:N:José Müller;TEL:555;;".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        QRCodeActivity activity = open(new Intent(Intent.ACTION_SEND).setClass(app, QRCodeActivity.class)
                .setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertEquals(Constant.TYPE_CONTACT, activity.type);
        assertTrue(activity.contentLabel.getText().toString().contains("José Müller"));
        assertEquals("MECARD:N:José Müller;TEL:555;;", QRUtil.scanQRImage(shownBitmap(activity.qrImageView)).getText());
        assertEquals("MECARD:N:José Müller;TEL:555;;", stored(activity.barcodeData.id).text);
        assertEquals(Constant.TYPE_CONTACT, stored(activity.barcodeData.id).type);
    }

    @Test
    public void contentTheFormatCannotHoldShowsTheError() throws Exception {
        // EAN-13 cannot encode letters, so "ABC" leads to the error state. Save, share and options
        // are hidden, error labels are shown, and barcodeData stays null.
        QRCodeActivity activity = open(new Intent(app, QRCodeActivity.class).putExtra("type", Constant.TYPE_BARCODE)
                .putExtra("barcodeType", Constant.BARCODE_EAN13).putExtra("content", "ABC"));
        assertEquals(View.GONE, activity.saveWrapper.getVisibility());
        assertEquals(View.GONE, activity.shareWrapper.getVisibility());
        assertEquals(View.GONE, activity.optionList.getVisibility());
        assertEquals(app.getString(R.string.error), activity.categoryLabel.getText().toString());
        assertEquals(app.getString(R.string.generate_error), activity.contentLabel.getText().toString());
        assertNull(activity.barcodeData);
    }

    /**
     * Wraps stored so that callers such as the waitFor conditions need not handle its checked
     * exception; any failure becomes an AssertionError. Returns the row's color field, which holds
     * the colour index.
     */
    private int storedFlags(int id) {
        try { return stored(id).color; } catch (Exception e) { throw new AssertionError(e); }
    }

    /**
     * Wraps stored in the same way as storedFlags and returns the row's thumbPath, which the logo
     * test expects to be non-empty once a logo is stored.
     */
    private String storedLabel(int id) {
        try { return stored(id).thumbPath; } catch (Exception e) { throw new AssertionError(e); }
    }

    /**
     * Samples every fourth pixel along row 400 and returns true on the first exact match, so the
     * bitmap must be at least 401 pixels tall. On a miss, the whole row is scanned and false is
     * returned.
     */
    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x += 4)
            if (bitmap.getPixel(x, 400) == colour) return true;
        return false;
    }
}
