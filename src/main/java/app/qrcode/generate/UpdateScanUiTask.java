/*
 * Fills ScanActivity's result view from the loaded scan row. The stored type chooses the info
 * icon, the main button label, and the icons and labels of up to three action slots. The info text
 * comes from ContentUtil, and the options menu is rebuilt at the end. This must run on the UI
 * thread after scanResult is set, which LoadScanHistoryTask arranges.
 */
package app.qrcode.generate;

import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

public final class UpdateScanUiTask implements Runnable {
    public final ScanActivity activity;

    public UpdateScanUiTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override
    public final void run() {
        activity.infoImage.setImageResource(ContentUtil.getScanImage(activity.scanResult.type));
        int format = activity.scanResult.type;
        int mainActionText;
        // Main label: type 1 gets web_search and type 16 gets product_search. Types 4 to 9 each
        // get their own action, from add_contact to send_message. Any other value gets copy_text;
        // for example, type 7 shows dial_number.
        if (format != 1) {
           if (format != 16) {
              switch (format) {
                case 4:
                      mainActionText = R.string.add_contact;
                  break;
                case 5:
                      mainActionText = R.string.connect_network;
                  break;
                case 6:
                      mainActionText = R.string.send_email;
                  break;
                case 7:
                      mainActionText = R.string.dial_number;
                  break;
                case 8:
                      mainActionText = R.string.open_link;
                  break;
                case 9:
                      mainActionText = R.string.send_message;
                  break;
                default:
                      mainActionText = R.string.copy_text;
                  break;
              }
           } else {
                 mainActionText = R.string.product_search;
           }
        } else {
        mainActionText = R.string.web_search;
        }
        activity.mainActionButton.setText(mainActionText);
        int icon2 = R.drawable.ic_copy;
        int icon1;
        // Slot one shows copy for types 1, 16 and 4 to 9, and search for every other type. For
        // example, type 3 gets ic_search.
        if (format != 1 && format != 16) {
            switch (format) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    icon1 = R.drawable.ic_copy;
                    break;
                default:
                    icon1 = R.drawable.ic_search;
                    break;
            }
        } else {
            icon1 = R.drawable.ic_copy;
        }
        activity.actionIcon1.setImageResource(icon1);
        int label2 = R.string.copy;
        int label1;
        // Same split as the icon above: type 3 gets the search label, while type 8 gets copy.
        if (format != 1 && format != 16) {
            switch (format) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    label1 = R.string.copy;
                    break;
                default:
                    label1 = R.string.search;
                    break;
            }
        } else {
            label1 = R.string.copy;
        }
        activity.actionLabel1.setText(label1);
        // Slot two: type 4 gets ic_dial and the dial label, type 5 keeps the copy defaults, and
        // every other type gets share. For example, type 8 shows ic_share.
        if (format != 4) {
            if (format != 5) {
                icon2 = R.drawable.ic_share;
            }
        } else {
            icon2 = R.drawable.ic_dial;
        }
        activity.actionIcon2.setImageResource(icon2);
        if (format != 4) {
            if (format != 5) {
                label2 = R.string.share;
            }
        } else {
            label2 = R.string.dial;
        }
        activity.actionLabel2.setText(label2);
        activity.infoLabel.setText(ContentUtil.getScanInfo(activity.getApplicationContext(), activity.scanResult.text, format));
        // Only contact and network results get a third action
        if (format == 4 || format == 5) {
            activity.actionIcon3.setImageResource(R.drawable.ic_share);
            activity.actionLabel3.setText(R.string.share);
        } else {
            // For other types, the whole third-slot wrapper is hidden instead of being left blank.
            activity.actionWrapper3.setVisibility(View.GONE);
        }
        // The menu is rebuilt now that scanResult and favourited are both set.
        activity.invalidateOptionsMenu();
    }
}
