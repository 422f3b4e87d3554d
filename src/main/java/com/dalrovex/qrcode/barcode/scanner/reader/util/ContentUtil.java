/*
 * Static helpers for a scanner app: they turn a scan's raw text and an integer scan type into
 * labels, icons, display text and tappable links, and they also format timestamps, move text to
 * and from the clipboard, read a uri's text and show a styled alert dialog. getScanType maps a
 * ZXing result kind to the integer code that every type-keyed method here switches on: 4 contact,
 * 5 Wi-Fi, 6 email, 7 phone, 8 URL, 9 SMS, 16 product, 1 ISBN and 2 anything else. getScanInfo and
 * getScanHistoryInfo parse the stored content again with ZXing's ResultParser on each call and
 * cast the result by that code, so a stored code must match what the parser makes of the same
 * text. The class has no fields, so no state is kept between calls.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ContentUtil {

    /**
     * Puts content on the system clipboard as plain text labelled "QRCode", then shows the copied
     * toast.
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("QRCode", content);
        // A missing clipboard service skips the copy, but the toast below is still shown.
        if (clipboardManager != null)
            clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Backslash-escapes backslash, semicolon, colon and comma, the separators used by structured
     * payloads. For example, a;b\c becomes a\;b\\c.
     */
    public static String escapeCharacter(String content) {
        // Backslashes must be escaped first. If this step ran last, it would also double the
        // backslashes that the later steps insert, so a;b would become a\\;b. The replacement
        // strings are regex replacements, so each literal backslash is written twice more than it
        // would otherwise be.
        content = content.replaceAll("\\\\", "\\\\\\\\")
                .replaceAll(";", "\\\\;")
                .replaceAll(":", "\\\\:")
                .replaceAll(",", "\\\\,");
        return content;
    }

    /**
     * Reads the whole stream behind uri into a string, as UTF-8 text. A uri that cannot be opened
     * gives an empty string; a read error is printed and whatever was read before it is returned.
     */
    public static String getContactFromURI (Context context, Uri uri) {
        String result = null;
        ContentResolver cr = context.getContentResolver();

        InputStream is = null;
        try {
            is = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // On failure the stream stays null, so the read below is skipped and the buffer stays
            // empty.
            e.printStackTrace();
        }

        StringBuffer buf = new StringBuffer("");
        int n;
        if (is != null) {
            // The reader closes the stream, also when a read fails.
            try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                // Reads one UTF-16 char at a time until read() returns -1 at end of stream.
                while ((n = reader.read()) != -1) {
                    buf.append((char) n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        result = new String(buf);

        return result;
    }

    /**
     * Formats the timestamp as a weekday, day and month, and adds the year only when it differs
     * from the current year. Both fields are read in the default time zone.
     */
    public static String getListDate(long timestamp, Context context) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp);

        // getBestDateTimePattern reorders the skeleton's fields and separators to suit the default
        // locale, so the output order varies by locale.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE, dd MMM yyyy");
        if (calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)) {
            pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE, dd MMM");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Formats the timestamp as a full date and time using the default locale's best pattern for
     * the skeleton.
     */
    public static String getListDateTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd MMM yyyy HH:mm aa"), Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Gives only the time part, in the default locale's best pattern for the skeleton.
     */
    public static String getListTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "HH:mm aa"), Locale.getDefault());
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Returns the string resource for the first action button of a scan of the given type. Each
     * structured type gets its own action, and types 2 and any unknown code fall back to copy
     * text.
     */
    public static int getScanButton1Title(int type) {
        switch (type) {
            case 16:
                return R.string.product_search;
            case 1:
                return R.string.web_search;
            case 9:
                return R.string.send_message;
            case 8:
                return R.string.open_link;
            case 7:
                return R.string.dial_number;
            case 6:
                return R.string.send_email;
            case 4:
                return R.string.add_contact;
            case 5:
                return R.string.connect_network;
            default:
                return R.string.copy_text;
        }
    }

    /**
     * For the eight structured types the second button copies, so it gets the copy icon. Plain
     * text and unknown codes get search instead, because their first button already copies.
     */
    public static int getScanButton2Image(int type) {
        switch (type) {
            case 16:
            case 1:
            case 9:
            case 8:
            case 7:
            case 6:
            case 4:
            case 5:
                return R.drawable.ic_copy;
            default:
                return R.drawable.ic_search;
        }
    }

    /**
     * Keeps the same split as getScanButton2Image, so the second button's title always matches its
     * icon.
     */
    public static int getScanButton2Title(int type) {
        switch (type) {
            case 16:
            case 1:
            case 9:
            case 8:
            case 7:
            case 6:
            case 4:
            case 5:
                return R.string.copy;
            default:
                return R.string.search;
        }
    }

    /**
     * The contact type uses its third button to dial and Wi-Fi uses it to copy. Every other type
     * shares there.
     */
    public static int getScanButton3Image(int type) {
        switch (type) {
            case 4:
                return R.drawable.ic_dial;
            case 5:
                return R.drawable.ic_copy;
            default:
                return R.drawable.ic_share;
        }
    }

    /**
     * Returns titles that match getScanButton3Image case for case.
     */
    public static int getScanButton3Title(int type) {
        switch (type) {
            case 4:
                return R.string.dial;
            case 5:
                return R.string.copy;
            default:
                return R.string.share;
        }
    }

    /**
     * Only contacts and Wi-Fi have a fourth button, which shares, since their third button is
     * taken by dial or copy. Every other type gets 0, which is never a valid Android resource id.
     */
    public static int getScanButton4Image(int type) {
        switch (type) {
            case 4:
            case 5:
                return R.drawable.ic_share;
            default:
                return 0;
        }
    }

    /**
     * Returns 0 for the same types as getScanButton4Image, so a missing icon and a missing title
     * always go together.
     */
    public static int getScanButton4Title(int type) {
        switch (type) {
            case 4:
            case 5:
                return R.string.share;
            default:
                return 0;
        }
    }

    /**
     * Builds a one-line history summary. Fields are joined by spaces, not the newlines getScanInfo
     * uses. Email, phone, URL and SMS entries become an underlined, accent-coloured link that
     * starts an intent when tapped.
     */
    public static SpannableString getScanHistoryInfo(Context context, String content, int type) {
        ParsedResult result = null;
        // The Result carries only the text. Its raw bytes, result points and barcode format are
        // null, and ResultParser needs just the text to pick a ParsedResult subclass.
        Result zxingResult = new Result(content, null, null, null );
        result = ResultParser.parseResult(zxingResult);
        // Every case returns, so the position of the default label among the cases changes
        // nothing. Each cast below holds only if the type code matches the parser's kind for
        // content; otherwise it throws ClassCastException.
        switch (type) {
            case 1:
                return new SpannableString(result.getDisplayResult());
            default:
                return new SpannableString(zxingResult.getText());
            case 5:
                WifiParsedResult wifiParsedResult = (WifiParsedResult) result;
                // Without an SSID the parser's own display text is used.
                if (wifiParsedResult.getSsid() == null)
                    return new SpannableString(result.getDisplayResult());
                else {
                    // A null password shows as an empty value, and the encryption type is printed
                    // as the parser gives it.
                    String wifi_info = context.getString(R.string.network_name) + ": " + wifiParsedResult.getSsid() + " " +
                            context.getString(R.string.password) + ": " + (wifiParsedResult.getPassword() == null ? "" : wifiParsedResult.getPassword()) + " " +
                            context.getString(R.string.type) + ": " + wifiParsedResult.getNetworkEncryption();
                    return new SpannableString(wifi_info);
                }
            case 4:
                AddressBookParsedResult address = (AddressBookParsedResult) result;
                // Shows only the first name. With no names, the display text is used instead.
                if (address.getNames() != null && address.getNames().length > 0) {
                    String information = address.getNames()[0];
                    return new SpannableString(information);
                } else
                    return new SpannableString(result.getDisplayResult());
            case 6:
                EmailAddressParsedResult email = (EmailAddressParsedResult) result;
                if (email.getTos() != null && email.getTos().length > 0) {
                    String emailAddress = email.getTos()[0];
                    // The span keeps the context and parsed result, and it uses them only when
                    // tapped.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // Uri.fromParts encodes the address as the scheme-specific part, so
                            // characters such as '?' or '#' in it are not read as query or
                            // fragment.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.getTos()[0], null));
                            intent.putExtra(Intent.EXTRA_EMAIL, email.getTos()[0]);
                            context.startActivity(Intent.createChooser(intent, "Send email..."));
                        }
                    };
                    // The trailing space lies outside every span, because each span ends at length
                    // - 1. For example, an address of 11 chars gives a 12-char string with spans
                    // over 0 to 11.
                    SpannableString historyInfo = new SpannableString(emailAddress + " ");
                    historyInfo.setSpan(new UnderlineSpan(), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.colorAccent)), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo.setSpan(clickableSpan, 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return historyInfo;
                } else
                    return new SpannableString(result.getDisplayResult());
            case 7:
                TelParsedResult telParsedResult = (TelParsedResult) result;

                if (telParsedResult.getNumber() == null)
                    return new SpannableString(result.getDisplayResult());
                else {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. If no app can handle it, the exception is printed
                            // and the tap does nothing.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telParsedResult.getNumber()));
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Here the number is the text, with the same trailing-space layout as the
                    // email case.
                    SpannableString historyInfo = new SpannableString(telParsedResult.getNumber() + " ");
                    historyInfo.setSpan(new UnderlineSpan(), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.colorAccent)), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo.setSpan(clickableSpan, 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return historyInfo;
                }
            case 8:
                URIParsedResult uri = (URIParsedResult) result;
                // URLs are not checked for null here, unlike the other branches, and every URL
                // result becomes a link.
                SpannableString historyInfo = new SpannableString(uri.getURI() + " ");
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Opens the address in the app's own WebActivity, passed under the extra
                        // key "url", and not in an outside browser.
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", uri.getURI());
                        context.startActivity(intent);
                    }
                };
                historyInfo.setSpan(new UnderlineSpan(), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyInfo.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.colorAccent)), 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyInfo.setSpan(clickableSpan, 0, historyInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return historyInfo;
            case 9:
                SMSParsedResult sms = (SMSParsedResult) result;
                // Uses only the first number. With no numbers, the display text is used.
                if (sms.getNumbers() != null && sms.getNumbers().length > 0) {
                    String smsNumber = sms.getNumbers()[0];
                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // An smsto: uri with ACTION_SENDTO opens a messaging app addressed to
                            // that number. The SMS body is not passed on.
                            Uri uri = Uri.parse("smsto:" + smsNumber);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            context.startActivity(intent);
                        }
                    };
                    SpannableString historyInfo1 = new SpannableString(smsNumber + " ");
                    historyInfo1.setSpan(new UnderlineSpan(), 0, historyInfo1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo1.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.colorAccent)), 0, historyInfo1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    historyInfo1.setSpan(clickableSpan1, 0, historyInfo1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return historyInfo1;
                } else
                    return new SpannableString(result.getDisplayResult());
        }
    }

    /**
     * Product and ISBN codes share the barcode icon. Types 2 and any unknown code get the text
     * icon.
     */
    public static int getScanImage(int type) {
        switch (type) {
            case 16:
            case 1:
                return R.drawable.ic_category_barcode;
            case 5:
                return R.drawable.ic_category_wifi;
            case 4:
                return R.drawable.ic_category_contact;
            case 6:
                return R.drawable.ic_category_email;
            case 7:
                return R.drawable.ic_category_phone;
            case 8:
                return R.drawable.ic_category_web;
            case 9:
                return R.drawable.ic_category_message;
            default:
                return R.drawable.ic_category_text;
        }
    }

    /**
     * Builds the multi-line detail text for a scan. It parses content the same way as
     * getScanHistoryInfo, but it returns a plain string with one labelled field per line.
     */
    public static String getScanInfo(Context context, String content, int type) {
        ParsedResult result = null;
        Result zxingResult = new Result(content, null, null, null );
        result = ResultParser.parseResult(zxingResult);
        switch (type) {
            case 1:
                return result.getDisplayResult();
            default:
                return zxingResult.getText();
            // Both conditions are needed: each list must also be non-empty before index 0 is read.
            case 5:
                WifiParsedResult wifiParsedResult = (WifiParsedResult) result;
                if (wifiParsedResult.getSsid() == null)
                    return result.getDisplayResult();
                else {
                    String wifi_info = context.getString(R.string.network_name) + ": " + wifiParsedResult.getSsid() + "\n" +
                            context.getString(R.string.password) + ": " + (wifiParsedResult.getPassword()!= null ? wifiParsedResult.getPassword() : "") + "\n" +
                            context.getString(R.string.type) + ": " + wifiParsedResult.getNetworkEncryption();
                    return wifi_info;
                }
            case 4:
                AddressBookParsedResult address = (AddressBookParsedResult) result;
                // The name-and-phone layout is used only when both lists have at least one entry.
                // Otherwise the parser's display text covers the contact.
                if (address.getNames() != null && address.getPhoneNumbers() != null && address.getNames().length > 0 && address.getPhoneNumbers().length > 0) {
                    String information = context.getString(R.string.name) + ": " + address.getNames()[0] + "\n" +
                            context.getString(R.string. phone_number) + ": " + address.getPhoneNumbers()[0];
                    return information;
                } else
                    return result.getDisplayResult();
            case 6:
                EmailAddressParsedResult email = (EmailAddressParsedResult) result;
                if (email.getTos() != null && email.getTos().length > 0) {
                    String emailAddress = email.getTos()[0];
                    String subject = email.getSubject();
                    String body = email.getBody();
                    // The subject and body lines are added only when they are non-null, so an
                    // address with neither yields a single line.
                    String information = context.getString(R.string.email) + ": " + emailAddress +
                            (subject != null ? "\n" + context.getString(R.string.subject) + ": " + subject : "") +
                            (body != null ? "\n" + context.getString(R.string.message) + " :" + body : "");
                    return information;
                } else
                    return result.getDisplayResult();
            case 7:
                TelParsedResult telParsedResult = (TelParsedResult) result;
                if (telParsedResult.getNumber() == null)
                    return result.getDisplayResult();
                else
                    return context.getString(R.string.phone_number) + ": " + telParsedResult.getNumber();
            case 8:
                URIParsedResult uri = (URIParsedResult) result;
                // Returns the URI as the parser normalised it, with no label.
                return uri.getURI();
            case 9:
                SMSParsedResult sms = (SMSParsedResult) result;
                if (sms.getNumbers() != null && sms.getNumbers().length > 0) {
                    String smsNumber = sms.getNumbers()[0];
                    String body = sms.getBody();
                    // A null body leaves just the number line.
                    String information = context.getString(R.string.phone_number) + ": " + smsNumber +
                            (body != null ? "\n" + context.getResources().getString(R.string.message) + ": " + body : "");
                    return information;
                } else
                    return result.getDisplayResult();
        }
    }

    /**
     * Code 1, which getScanType gives for ISBN, is titled as a plain barcode, while 16 is a
     * product. Every unlisted code is titled as text.
     */
    public static int getScanTitle(int type) {
        switch (type) {
            case 1:
                return R.string.barcode;
            case 16:
                return R.string.product;
            case 6:
                return R.string.email;
            case 7:
                return R.string.telephone;
            case 8:
                return R.string.url;
            case 9:
                return R.string.sms;
            case 4:
                return R.string.contact;
            case 5:
                return R.string.wifi;
            default:
                return R.string.text;
        }
    }

    // Maps a ZXing result type to the app's own scan type code
    public static int getScanType(ParsedResultType type) {
        // Every other ParsedResultType, such as TEXT, falls to the default code 2.
        switch (type) {
            case ADDRESSBOOK:
                return 4;
            case EMAIL_ADDRESS:
                return 6;
            case PRODUCT:
                return 16;
            case TEL:
                return 7;
            case URI:
                return 8;
            case WIFI:
                return 5;
            case SMS:
                return 9;
            case ISBN:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Returns "" when there is no clipboard, no clip, or a first item without text. Only the text
     * of the first item is used.
     */
    public static String getTextFromClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // ClipData.Item.getText is null for an item holding only a uri or an intent, and that
            // case gives "".
            CharSequence text = clipData.getItemAt(0).getText();
            return text == null ? "" : text.toString();
        } else
            return "";
    }

    /**
     * Both timestamps are read in the default time zone. Matching DAY_OF_YEAR alone is not enough,
     * since the same day number recurs each year, so the year is compared too.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp2);
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * Shows a dialog built from resource ids. The positive button always appears, while the
     * negative and neutral buttons appear only when their listener is non-null; their text alone
     * does not add them.
     */
    public static void showDialog(Context context, int title, int message, int positiveText,
                                  DialogInterface.OnClickListener positiveOnClick,
                                  int negativeText, DialogInterface.OnClickListener negativeOnClick,
                                  int neutralText,  DialogInterface.OnClickListener neutralOnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveOnClick);
        if (negativeOnClick != null)
            builder.setNegativeButton(negativeText, negativeOnClick);
        if (neutralOnClick != null)
            builder.setNeutralButton(neutralText, neutralOnClick);

        AlertDialog alertDialog = builder.create();
        // Button colours are set in the show listener because the dialog's buttons exist only once
        // it is shown. Positive and neutral use the accent colour, and negative uses grey.
        alertDialog.setOnShowListener(dialogInterface -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#808080"));
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(context.getResources().getColor(R.color.colorAccent));
        });

        alertDialog.show();
    }
}
