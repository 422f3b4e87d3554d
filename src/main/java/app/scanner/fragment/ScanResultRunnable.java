/*
 * Runs on the UI thread after a scan is saved. It always opens the scan detail screen for the
 * stored id. When the open-web preference is on, it may also open a web screen chosen by the type
 * code.
 */
package app.scanner.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ScanResultRunnable implements Runnable
{
	public final ScannerFragment fragment;
	public final int id;
	public final int type;
	public final String text;

	public ScanResultRunnable(ScannerFragment fragment, int id, int type, String text) {
		this.fragment = fragment;
		this.id = id;
		this.type = type;
		this.text = text;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(fragment.getActivity(), ScanActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("scan", true);
		fragment.startActivity(intent);
		if (PreferenceHelper.isOpenWebOn(fragment.activity)) {
			// Type codes 1 and 16 go to a search page, code 8 opens the text itself as the
			// address, and any other code opens nothing more.
			if (type != 1 && type != 16) {
				if (type == 8) {
					Intent webIntent = new Intent(fragment.activity, WebActivity.class);
					webIntent.putExtra("url", text);
					fragment.startActivity(webIntent);
				}
			} else {
				// Plain text results are opened as a web search
				try {
					Intent webIntent = new Intent(fragment.activity, WebActivity.class);
					// The text is URL-encoded, so a result such as a b becomes a+b in the query.
					webIntent.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(text, "UTF-8"));
					fragment.startActivity(webIntent);
				} catch (ActivityNotFoundException | UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
