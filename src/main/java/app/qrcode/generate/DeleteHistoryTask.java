package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;
import java.util.Objects;

/**
 * Deletes the given records from the database; run off the UI thread.
 */
public final class DeleteHistoryTask implements Runnable {
    public final GenerateHistoryActivity activity;
    public final List items;

    public DeleteHistoryTask(GenerateHistoryActivity generateHistoryActivity, List list) {
        this.activity = generateHistoryActivity;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GenerateHistoryActivity generateHistoryActivity = this.activity;
        List list = this.items;
        Objects.requireNonNull(generateHistoryActivity);
        // Deletes every record in the list in one DAO call.
        AppDatabaseObject.getInstance(generateHistoryActivity).outputDao().deleteByIds(list);
    }
}
