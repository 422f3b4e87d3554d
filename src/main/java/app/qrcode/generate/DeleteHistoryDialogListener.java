package app.qrcode.generate;

import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Confirm button of the delete dialog for the selected history items.
 */
public final class DeleteHistoryDialogListener implements DialogInterface.OnClickListener {
    public final GenerateHistoryActivity activity;
    public final List items;

    public DeleteHistoryDialogListener(GenerateHistoryActivity generateHistoryActivity, List list) {
        this.activity = generateHistoryActivity;
        this.items = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        GenerateHistoryActivity generateHistoryActivity = this.activity;
        List list = this.items;
        Objects.requireNonNull(generateHistoryActivity);
        // The delete runs in the background, and the list updates through the history observer.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeleteHistoryTask(generateHistoryActivity, list));
        executor.shutdown();
        // Leaves selection mode at once, without waiting for the delete to finish.
        generateHistoryActivity.exitSelectionMode();
    }
}
