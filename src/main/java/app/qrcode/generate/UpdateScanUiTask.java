package app.qrcode.generate;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import app.data.entity.HistoryEntry;

/**
 * Fills the scan result screen with the actions that suit its format; must run on the UI thread.
 */
public final class UpdateScanUiTask implements Runnable {
    public final ScanActivity activity;

    public UpdateScanUiTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanActivity scanActivity = this.activity;
        scanActivity.infoImage.setImageResource(ContentUtil.getScanImage(scanActivity.scanResult.format));
        Button button = scanActivity.mainActionButton;
        int format = scanActivity.scanResult.format;
        int mainActionText;
        // Format 1 gets web search, 16 gets product search, 4 to 9 get a matching action, and
        // every other format falls back to copying the text.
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
        button.setText(mainActionText);
        ImageView imageView = scanActivity.actionIcon1;
        int format2 = scanActivity.scanResult.format;
        int icon2 = R.drawable.ic_copy;
        int icon1;
        // Formats 1, 16 and 4 to 9 use copy as the first extra action; the rest use search, since
        // their main action is already copy.
        if (format2 != 1 && format2 != 16) {
            switch (format2) {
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
        imageView.setImageResource(icon1);
        TextView textView = scanActivity.actionLabel1;
        int format3 = scanActivity.scanResult.format;
        int label2 = R.string.copy;
        int label1;
        // This label follows the same format rules as the icon above, so the two always match.
        if (format3 != 1 && format3 != 16) {
            switch (format3) {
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
        textView.setText(label1);
        ImageView imageView2 = scanActivity.actionIcon2;
        int format4 = scanActivity.scanResult.format;
        int icon3 = R.drawable.ic_share;
        // Format 4 gets dial as the second action, format 5 keeps the copy icon, and every other
        // format gets share.
        if (format4 != 4) {
            if (format4 != 5) {
                icon2 = R.drawable.ic_share;
            }
        } else {
            icon2 = R.drawable.ic_dial;
        }
        imageView2.setImageResource(icon2);
        TextView textView2 = scanActivity.actionLabel2;
        int format5 = scanActivity.scanResult.format;
        int label3 = R.string.share;
        // This label follows the same rules as the icon above: dial for 4, copy for 5, share
        // otherwise.
        if (format5 != 4) {
            if (format5 != 5) {
                label2 = R.string.share;
            }
        } else {
            label2 = R.string.dial;
        }
        textView2.setText(label2);
        TextView textView3 = scanActivity.infoLabel;
        Context applicationContext = scanActivity.getApplicationContext();
        HistoryEntry labelText = scanActivity.scanResult;
        textView3.setText(ContentUtil.getScanInfo(applicationContext, labelText.text, labelText.format));
        // Only contact and network results get a third action
        int format6 = scanActivity.scanResult.format;
        // The share string id is never 0, so this condition is true only for formats 4 and 5.
        if ((format6 != 4 && format6 != 5 ? 0 : R.string.share) != 0) {
            scanActivity.actionIcon3.setImageResource(format6 != 4 && format6 != 5 ? 0 : icon3);
            TextView textView4 = scanActivity.actionLabel3;
            int format7 = scanActivity.scanResult.format;
            textView4.setText(format7 != 4 && format7 != 5 ? 0 : label3);
        } else {
            // 8 is GONE, which hides the unused third action.
            scanActivity.actionWrapper3.setVisibility(8);
        }
        // Rebuilds the menu so the favourite icon reflects the loaded state.
        scanActivity.invalidateOptionsMenu();
    }
}
