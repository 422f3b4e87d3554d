/*
 * Deletes the records whose ids are in the list, through the code DAO of the app database
 * singleton. This is blocking database work, and DeleteItemsClickListener runs it on a
 * single-thread executor.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

public final class DeleteItemsRunnable implements Runnable {
    public final MainActivity activity;
    public final List items;

    public DeleteItemsRunnable(MainActivity mainActivity, List items) {
        activity = mainActivity;
        this.items = items;
    }

    @Override
    public final void run() {
        AppDatabaseObject.getInstance(activity).codeDao().deleteByIds(items);
    }
}
