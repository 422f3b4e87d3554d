/*
 * Worker-thread job that removes the given items through the shared database instance's outputDao;
 * DeleteHistoryDialogListener runs it on its own executor, not on the UI thread.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

public final class DeleteHistoryTask implements Runnable {
    public final GenerateHistoryActivity activity;
    public final List items;

    public DeleteHistoryTask(GenerateHistoryActivity generateHistoryActivity, List items) {
        this.activity = generateHistoryActivity;
        this.items = items;
    }

    @Override
    public final void run() {
        AppDatabaseObject.getInstance(activity).outputDao().deleteByIds(items);
    }
}
