/*
 * Stores a scanned text as a new non-favourite history entry. It then posts ScanResultRunnable to
 * the UI thread, with the new row id and type code, to open the result screens.
 */
package app.scanner.fragment;

import android.app.Activity;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import app.data.entity.HistoryEntry;

public final class SaveHistoryTask implements Runnable
{
	public final ScannerFragment fragment;
	public final Barcode barcode;
	public final String text;

	public SaveHistoryTask(ScannerFragment fragment, Barcode barcode, String text)
	{
		this.fragment = fragment;
		this.barcode = barcode;
		this.text = text;
	}

	@Override
	public final void run()
	{
		// The text is wrapped in a ZXing Result only so that its parser can classify the content;
		// the parsed type is then mapped to the app's integer code.
		int format = ContentUtil.getScanType(ResultParser.parseResult(new Result(text, null, null, null)).getType());
		AppDatabaseObject database = AppDatabaseObject.getInstance(fragment.getActivity());
		HistoryEntry entry = new HistoryEntry(text, System.currentTimeMillis(), format, 0);
		int id = (int) database.codeDao().insert(entry);
		Activity activity = fragment.activity;
		if (activity != null) {
			activity.runOnUiThread(new ScanResultRunnable(fragment, id, format, text));
		}
	}
}
