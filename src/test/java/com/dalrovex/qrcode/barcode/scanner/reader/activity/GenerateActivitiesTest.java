/*
 * Tests each generate screen the same way: fill fields with type, press R.id.button through
 * generate, then check the type and content extras of the QRCodeActivity intent that was started
 * for result. Rejected input starts nothing, so generate returns null and an error toast is
 * checked instead. Native graphics mode is used only where drawn colours are compared.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.drawnColour;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.pictureColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateActivitiesTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the given intent at the activity under test, and setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Presses the generate button and returns the QRCodeActivity intent it started, if any. */
    private static Intent generate(Activity activity) {
        ((Button) activity.findViewById(R.id.button)).performClick();
        // Each call consumes the next started-for-result intent. It is null when the press was
        // rejected, which the error tests assert.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return null;
        assertEquals(QRCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static void assertCode(Intent intent, int type, String content) {
        // Defaults of -1 and null make a missing extra fail the comparison.
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(content, intent.getStringExtra("content"));
    }

    @Test
    public void textIsPrefilledAndClosesWhenTheCodeIsSaved() {
        GenerateTextActivity activity = start(GenerateTextActivity.class, new Intent().putExtra("text", "from clipboard"));
        Intent intent = generate(activity);
        assertCode(intent, Constant.TYPE_TEXT, "from clipboard");
        type(activity, R.id.editText, " typed text ");
        // The typed text is passed through untrimmed, leading and trailing spaces included.
        assertCode(generate(activity), Constant.TYPE_TEXT, " typed text ");

        // The original intent is returned with RESULT_OK, so it matches the screen's own request,
        // and the screen must finish.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneBuildsATelCodeAndRejectsOtherText() {
        GeneratePhoneActivity activity = start(GeneratePhoneActivity.class);
        type(activity, R.id.telEditText, "not a phone");
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.telEditText, "555 1234");
        // "not a phone" is refused with phone_error, while "555 1234" is accepted and sent with
        // its space under a "tel:" prefix.
        assertCode(generate(activity), Constant.TYPE_TEL, "tel:555 1234");
    }

    @Test
    public void emailBuildsAMailtoCodeAndRejectsABadAddress() {
        GenerateEmailActivity activity = start(GenerateEmailActivity.class);
        type(activity, R.id.emailEditText, "not-an-address");
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.emailEditText, "a@b.example");
        type(activity, R.id.subjectEditText, "S");
        type(activity, R.id.messageEditText, "B");
        assertCode(generate(activity), Constant.TYPE_EMAIL, "MAILTO:a@b.example?subject=S&body=B");
        // Subject and message are escaped, so a reader gets them back whole.
        type(activity, R.id.subjectEditText, "Q&A? #1");
        type(activity, R.id.messageEditText, "a=b&c");
        // The content is parsed with zxing's ResultParser, so the check is that a reader gets
        // "Q&A? #1" and "a=b&c" back whole, not a particular escaped form.
        EmailAddressParsedResult email = (EmailAddressParsedResult) ResultParser.parseResult(
                new Result(generate(activity).getStringExtra("content"), null, null, null));
        assertEquals("Q&A? #1", email.getSubject());
        assertEquals("a=b&c", email.getBody());
    }

    @Test
    public void linkNeedsAScheme() {
        GenerateLinkActivity activity = start(GenerateLinkActivity.class);
        type(activity, R.id.urlEditText, "example.com");
        // Text without a scheme such as "example.com" is refused with url_error.
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.urlEditText, "https://example.com/a");
        assertCode(generate(activity), Constant.TYPE_URL, "https://example.com/a");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linkButtonShowsGreyUntilTheFieldHoldsText() {
        GenerateLinkActivity activity = start(GenerateLinkActivity.class);
        View button = activity.findViewById(R.id.button);
        // The button is drawn with the disabled background while the field is empty and with the
        // normal one once text is typed.
        assertEquals(pictureColour(R.drawable.background_button_disabled), drawnColour(button));
        type(activity, R.id.urlEditText, "https://example.com/a");
        assertEquals(pictureColour(R.drawable.background_button), drawnColour(button));
    }

    @Test
    public void messageBuildsAnSmstoCode() {
        GenerateMessageActivity activity = start(GenerateMessageActivity.class);
        type(activity, R.id.telEditText, "555");
        type(activity, R.id.messageEditText, "hi");
        // The format is "SMSTO:", then the number, a colon and the message.
        assertCode(generate(activity), Constant.TYPE_SMS, "SMSTO:555:hi");
    }

    @Test
    public void contactBuildsAMecardWithTheNameEscaped() {
        GenerateContactActivity activity = start(GenerateContactActivity.class);
        type(activity, R.id.nameEditText, "Ann;Lee");
        type(activity, R.id.telEditText, "555 1234");
        // A semicolon in the name is escaped with a backslash: "Ann;Lee" becomes Ann\;Lee, written
        // as "\\;" in Java.
        assertCode(generate(activity), Constant.TYPE_CONTACT, "MECARD:N:Ann\\;Lee;TEL:555 1234;;");
    }

    @Test
    public void wifiBuildsASecuredOrOpenNetwork() {
        GenerateWifiActivity activity = start(GenerateWifiActivity.class);
        activity.typeSpinner.setSelection(1);
        // idle lets the spinner's selection listener run on the main looper before the fields are
        // read.
        idle();
        type(activity, R.id.ssidEditText, "Home");
        type(activity, R.id.passwordEditText, "pw");
        // Spinner position 1 gives a WPA network that includes the password.
        assertCode(generate(activity), Constant.TYPE_WIFI, "WIFI:S:Home;P:pw;T:WPA;;");

        activity.typeSpinner.setSelection(2);
        idle();
        assertEquals(View.GONE, activity.passwordWrapper.getVisibility());
        // Position 2 hides the password field, and the code then keeps only the SSID:
        // "WIFI:S:Home;;".
        assertCode(generate(activity), Constant.TYPE_WIFI, "WIFI:S:Home;;");
    }

    @Test
    public void barcodeKeepsItsTypeAndUpperCasesWhereTheFormatNeedsIt() {
        GenerateBarcodeActivity code39 = start(GenerateBarcodeActivity.class, new Intent().putExtra("type", Constant.BARCODE_CODE39));
        type(code39, R.id.editText, "abc 1");
        Intent intent = generate(code39);
        // Code 39 content is upper-cased, so "abc 1" becomes "ABC 1", and the format is carried in
        // the barcodeType extra.
        assertCode(intent, Constant.TYPE_BARCODE, "ABC 1");
        assertEquals(Constant.BARCODE_CODE39, intent.getIntExtra("barcodeType", -1));

        GenerateBarcodeActivity pdf417 = start(GenerateBarcodeActivity.class, new Intent().putExtra("type", Constant.BARCODE_PDF417));
        type(pdf417, R.id.editText, "abc 1");
        intent = generate(pdf417);
        // PDF417 keeps the text as typed.
        assertCode(intent, Constant.TYPE_BARCODE, "abc 1");
        assertEquals(Constant.BARCODE_PDF417, intent.getIntExtra("barcodeType", -1));
    }
}
