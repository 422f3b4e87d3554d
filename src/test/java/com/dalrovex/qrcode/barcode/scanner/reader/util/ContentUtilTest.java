/*
 * Checks ContentUtil against raw payloads in MECARD, WIFI, MAILTO, SMSTO and tel forms, plus plain
 * URLs and text. It covers the mapping from zxing's ParsedResultType to the app's scan types, the
 * full multi-line description of a payload, and its shorter one-line history form. It also covers
 * reading a shared contact file and escaping separator characters.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ISBN maps to the barcode type, and TEXT, GEO, CALENDAR and VIN fall to plain text; only the
     * listed values are checked.
     */
    @Test
    public void scanTypeForEachParsedResultType() {
        assertEquals(Constant.TYPE_CONTACT, ContentUtil.getScanType(ParsedResultType.ADDRESSBOOK));
        assertEquals(Constant.TYPE_EMAIL, ContentUtil.getScanType(ParsedResultType.EMAIL_ADDRESS));
        assertEquals(Constant.TYPE_PRODUCT, ContentUtil.getScanType(ParsedResultType.PRODUCT));
        assertEquals(Constant.TYPE_TEL, ContentUtil.getScanType(ParsedResultType.TEL));
        assertEquals(Constant.TYPE_URL, ContentUtil.getScanType(ParsedResultType.URI));
        assertEquals(Constant.TYPE_WIFI, ContentUtil.getScanType(ParsedResultType.WIFI));
        assertEquals(Constant.TYPE_SMS, ContentUtil.getScanType(ParsedResultType.SMS));
        assertEquals(Constant.TYPE_BARCODE, ContentUtil.getScanType(ParsedResultType.ISBN));
        for (ParsedResultType other : new ParsedResultType[]{ParsedResultType.TEXT, ParsedResultType.GEO,
                ParsedResultType.CALENDAR, ParsedResultType.VIN}) {
            assertEquals(Constant.TYPE_TEXT, ContentUtil.getScanType(other));
        }
    }

    @Test
    public void sharedContactIsReadAsUtf8AndOneThatCannotBeOpenedGivesNothing() throws Exception {
        File file = new File(context.getCacheDir(), "contact.vcf");
        // Non-ASCII letters are written as UTF-8 and must come back unchanged, which fails if the
        // file is read in another charset.
        Files.write(file.toPath(), "MECARD:N:José Müller;;".getBytes(StandardCharsets.UTF_8));
        assertEquals("MECARD:N:José Müller;;", ContentUtil.getContactFromURI(context, Uri.fromFile(file)));
        // A file that does not exist gives an empty string, not null or an exception.
        assertEquals("", ContentUtil.getContactFromURI(context, Uri.fromFile(new File(context.getCacheDir(), "gone.vcf"))));
    }

    @Test
    public void scanInfoForEachPayload() {
        // The full form puts one labelled field on each line.
        assertEquals("Network name: Home\nPassword: pw\nType: WPA",
                ContentUtil.getScanInfo(context, "WIFI:S:Home;P:pw;T:WPA;;", Constant.TYPE_WIFI));
        // A WIFI payload with no password or type gives an empty password and the type nopass.
        assertEquals("Network name: Open\nPassword: \nType: nopass",
                ContentUtil.getScanInfo(context, "WIFI:S:Open;;", Constant.TYPE_WIFI));
        assertEquals("Name: Ann\nPhone number: 555 1234",
                ContentUtil.getScanInfo(context, "MECARD:N:Ann;TEL:555 1234;;", Constant.TYPE_CONTACT));
        assertEquals("Email: a@b.example\nSubject: Hi",
                ContentUtil.getScanInfo(context, "MAILTO:a@b.example?subject=Hi", Constant.TYPE_EMAIL));
        // For an SMSTO payload, the number and message are split at the second colon.
        assertEquals("Phone number: 555\nMessage: hi",
                ContentUtil.getScanInfo(context, "SMSTO:555:hi", Constant.TYPE_SMS));
        assertEquals("Phone number: 5551234",
                ContentUtil.getScanInfo(context, "tel:5551234", Constant.TYPE_TEL));
        assertEquals("https://example.com/a",
                ContentUtil.getScanInfo(context, "https://example.com/a", Constant.TYPE_URL));
        // URLs and plain text come back unchanged.
        assertEquals("plain words", ContentUtil.getScanInfo(context, "plain words", Constant.TYPE_TEXT));
    }

    @Test
    public void scanHistoryInfoForEachPayload() {
        // The history form joins the same labelled fields with spaces on one line; the result is
        // compared through toString.
        assertEquals("Network name: Home Password: pw Type: WPA",
                ContentUtil.getScanHistoryInfo(context, "WIFI:S:Home;P:pw;T:WPA;;", Constant.TYPE_WIFI).toString());
        // The empty password leaves two spaces in a row.
        assertEquals("Network name: Open Password:  Type: nopass",
                ContentUtil.getScanHistoryInfo(context, "WIFI:S:Open;;", Constant.TYPE_WIFI).toString());
        // Contacts keep only the name; email, SMS, tel and URL keep only their first field
        // followed by one space.
        assertEquals("Ann", ContentUtil.getScanHistoryInfo(context, "MECARD:N:Ann;TEL:555 1234;;", Constant.TYPE_CONTACT).toString());
        assertEquals("a@b.example ",
                ContentUtil.getScanHistoryInfo(context, "MAILTO:a@b.example?subject=Hi", Constant.TYPE_EMAIL).toString());
        assertEquals("555 ", ContentUtil.getScanHistoryInfo(context, "SMSTO:555:hi", Constant.TYPE_SMS).toString());
        assertEquals("5551234 ", ContentUtil.getScanHistoryInfo(context, "tel:5551234", Constant.TYPE_TEL).toString());
        assertEquals("https://example.com/a ",
                ContentUtil.getScanHistoryInfo(context, "https://example.com/a", Constant.TYPE_URL).toString());
    }

    @Test
    public void escapeCharacterEscapesTheMecardAndWifiSeparators() {
        // Each semicolon, colon, comma and backslash gets a backslash before it. In the Java
        // source, "a\\;b" is a, backslash, semicolon, b. Text without these characters comes back
        // unchanged.
        assertEquals("a\\;b\\:c\\,d\\\\e", ContentUtil.escapeCharacter("a;b:c,d\\e"));
        assertEquals("plain", ContentUtil.escapeCharacter("plain"));
    }
}
