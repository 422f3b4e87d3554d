package app.scanner.fragment;

import android.app.Activity;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import app.data.entity.HistoryEntry;

/**
 * Saves a scan to history off the UI thread, then opens the result on the UI thread.
 */
public final class SaveHistoryTask implements Runnable
{
	public final ScannerFragment fragment;
	public final c.c.e.b.a.a_2 barcode;
	public final String text;

	public SaveHistoryTask(ScannerFragment fragment, c.c.e.b.a.a_2 barcode, String text)
	{
		this.fragment = fragment;
		this.barcode = barcode;
		this.text = text;
	}

	@Override
	public final void run()
	{
		int format = c.c.b.d.a_2.E(barcode.a());
		AppDatabaseObject database = AppDatabaseObject.getDatabase(fragment.getActivity());
		HistoryEntry entry = new HistoryEntry(text, System.currentTimeMillis(), format, 0);
		// The database returns a long row id; it is narrowed to int for the intent extra.
		int id = (int) database.historyDao().insert(entry);
		Activity activity = fragment.activity;
		// The fragment may have detached during the insert; in that case the result screen is
		// skipped.
		if (activity != null) {
			activity.runOnUiThread(new ScanResultRunnable(fragment, id, format, text));
		}
	}
}
