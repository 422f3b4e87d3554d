package app.qrcode.generate;

import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Confirm button of the delete dialog: removes the given history items off the main thread.
 */
public final class DeleteItemsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final List items;

    public DeleteItemsClickListener(MainActivity mainActivity, List items) {
        activity = mainActivity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The database delete runs on a fresh single thread, because Room-style DAOs reject
        // main-thread access; the thread ends once the delete is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeleteItemsRunnable(activity, items));
        executor.shutdown();
        // Called right after queuing, so the UI update does not wait for the delete to finish.
        activity.onItemsDeleted();
    }
}
