/*
 * Deletes the selected generated-history items when the dialog button is clicked. The database
 * work runs in a DeleteHistoryTask on a single-thread executor, so the dialog callback returns at
 * once.
 */
package app.qrcode.generate;

import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeleteHistoryDialogListener implements DialogInterface.OnClickListener {
    public final GenerateHistoryActivity activity;
    public final List items;

    public DeleteHistoryDialogListener(GenerateHistoryActivity generateHistoryActivity, List items) {
        this.activity = generateHistoryActivity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new executor is made for each click, and shutdown() frees its thread once the queued
        // delete has run. exitSelectionMode() does not wait for the delete to finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeleteHistoryTask(activity, items));
        executor.shutdown();
        activity.exitSelectionMode();
    }
}
