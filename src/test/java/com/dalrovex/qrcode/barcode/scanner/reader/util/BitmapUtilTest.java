/*
 * Checks the code pictures BitmapUtil draws by reading them back with zxing, under native graphics
 * so the pixels are real. QR codes are decoded with the app's QRUtil.scanQRImage, with and without
 * a logo over the middle. Each offered barcode format must decode back to its own format and text:
 * Data Matrix goes through decodePure, and UPC-E is compared pixel by pixel with zxing's writer. A
 * blank picture must give null, and a saved file must keep its size and text.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qrCodeDecodesToItsTextWithAndWithoutLogo() {
        // Constant.QR_COLORS holds colour strings that Color.parseColor reads.
        int purple = Color.parseColor(Constant.QR_COLORS[5]);
        Bitmap plain = BitmapUtil.generateQRCode("https://example.com/a b", purple, null);
        // The corner lies in the white margin around the modules.
        assertEquals(Color.WHITE, plain.getPixel(0, 0));
        // The 800-pixel picture's centre may fall on a light module. When (400, 400) is white, the
        // check reads (100, 100) instead, so it tests that the dark modules take the chosen
        // colour.
        assertEquals(purple, plain.getPixel(400, 400) == Color.WHITE ? plain.getPixel(100, 100) : plain.getPixel(400, 400));
        assertEquals("https://example.com/a b", QRUtil.scanQRImage(plain).getText());

        // A 200 by 120 yellow logo: the centre pixel coming out yellow shows the logo is drawn
        // over the middle of the code, and the code still decodes with it there.
        Bitmap logo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.YELLOW);
        Bitmap withLogo = BitmapUtil.generateQRCode("with logo", Color.BLACK, logo);
        assertEquals(Color.YELLOW, withLogo.getPixel(400, 400));
        assertEquals("with logo", QRUtil.scanQRImage(withLogo).getText());
    }

    @Test
    public void eachOfferedBarcodeFormatHoldsItsTextVerbatim() throws WriterException {
        // Each row pairs the app's format constant, a text the format accepts, and the zxing
        // format expected back.
        Object[][] cases = {
                {Constant.BARCODE_CODE39, "HELLO WORLD", BarcodeFormat.CODE_39},
                {Constant.BARCODE_CODE93, "HELLO 93", BarcodeFormat.CODE_93},
                {Constant.BARCODE_CODE128, "Hello World!", BarcodeFormat.CODE_128},
                {Constant.BARCODE_PDF417, "pdf 417 text", BarcodeFormat.PDF_417},
                {Constant.BARCODE_CODABAR, "123456", BarcodeFormat.CODABAR},
                {Constant.BARCODE_DATA_MATRIX, "data matrix", BarcodeFormat.DATA_MATRIX},
                {Constant.BARCODE_AZTEC, "aztec code", BarcodeFormat.AZTEC},
                {Constant.BARCODE_EAN8, "12345670", BarcodeFormat.EAN_8},
                {Constant.BARCODE_EAN13, "4006381333931", BarcodeFormat.EAN_13},
                {Constant.BARCODE_UPC_A, "036000291452", BarcodeFormat.UPC_A},
                {Constant.BARCODE_ITF, "12345678", BarcodeFormat.ITF},
        };
        for (Object[] c : cases) {
            Bitmap bitmap = BitmapUtil.generateBarcode((String) c[1], (Integer) c[0], Color.BLACK);
            assertNotNull("format " + c[2], bitmap);
            // Data Matrix is read through decodePure; every other format goes through the app's
            // own scanner, so both drawing and the app's reading path are tested.
            Result result = c[2] == BarcodeFormat.DATA_MATRIX ? decodePure(bitmap) : QRUtil.scanQRImage(bitmap);
            assertNotNull("format " + c[2], result);
            // Format and text must both match, so a picture read as a different symbology fails.
            assertEquals(c[2], result.getBarcodeFormat());
            assertEquals(c[1], result.getText());
        }
        // zxing's reader does not read back its own UPC-E picture: compare with the writer instead.
        Bitmap upcE = BitmapUtil.generateBarcode("01234565", Constant.BARCODE_UPC_E, Color.BLACK);
        // zxing's writer at 900 by 300 gives the expected modules. The loop reads upcE at x up to
        // 899, so generateBarcode must draw at least that width, and the same size, for the
        // columns to line up.
        BitMatrix expected = new MultiFormatWriter().encode("01234565", BarcodeFormat.UPC_E, 900, 300);
        for (int x = 0; x < 900; x++) {
            // Row 150 is the middle line of the 300-pixel height and crosses every bar.
            assertEquals(expected.get(x, 150) ? Color.BLACK : Color.WHITE, upcE.getPixel(x, 150));
        }
        // A text the format cannot hold gives null rather than an exception.
        assertNull("EAN-13 cannot hold letters", BitmapUtil.generateBarcode("ABC", Constant.BARCODE_EAN13, Color.BLACK));
    }

    /** The Data Matrix picture holds only the code, with no quiet zone at its sides. */
    private static Result decodePure(Bitmap bitmap) {
        // Pixels are packed row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        } catch (ReaderException e) {
            // A failed decode becomes a test failure carrying zxing's exception, instead of a null
            // result.
            throw new AssertionError(e);
        }
    }

    @Test
    public void pictureWithoutCodeGivesNull() {
        // A white 300 by 300 picture holds no code; scanQRImage gives null for it rather than
        // throwing.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QRUtil.scanQRImage(blank));
    }

    @Test
    public void savedImageDecodesAndDeleteRemovesIt() {
        // The cached file reads back 800 pixels wide, the size generateQRCode draws, with the same
        // text. saveToInternalStorage returns a path, and deleteFile removes the file at it.
        Bitmap code = BitmapUtil.generateQRCode("file", Color.BLACK, null);
        File file = FileUtil.saveToCache(context, code);
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(800, read.getWidth());
        assertEquals("file", QRUtil.scanQRImage(read).getText());

        String stored = FileUtil.saveToInternalStorage(context, code);
        assertTrue(new File(stored).exists());
        FileUtil.deleteFile(stored);
        assertFalse(new File(stored).exists());
    }
}
