/*
 * Tests the history tab of the main screen against four stored scans: one favourite a week old,
 * and three non-favourites at noon today, three hours earlier, and noon yesterday. Setup inserts
 * them on a worker, starts the main screen, shows tab 1, and waits until the adapter holds five
 * items, which are the four scans plus the favourites header. The row helper scrolls to a position
 * and returns its laid-out view, and ticked reads that row's selection checkbox. The tests cover
 * list layout and click-through, observer cleanup on detach, select-all after a long press, and
 * the selection bar's cancel and multi-delete.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import app.data.entity.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private HistoryFragment history;
    private int favourite, noon, morning, yesterday;

    @Before
    public void fresh() throws Exception {
        resetDatabase();
        // Only the hour is set, so minutes and seconds stay as now; noon minus three hours is
        // still today at any run time, and noon minus 24 hours is yesterday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        long today = calendar.getTimeInMillis();
        // The last factor is long, so the week-in-milliseconds product is computed as long.
        favourite = store("fav", today - 7 * 24 * 3600 * 1000L, 1);
        yesterday = store("yesterday", today - 24 * 3600 * 1000L, 0);
        morning = store("morning", today - 3 * 3600 * 1000L, 0);
        // This is the only text starting with "https", so store gives it TYPE_URL; the rest get
        // TYPE_TEXT.
        noon = store("https://example.com", today, 0);
        activity = startMain();
        history = (HistoryFragment) showTab(activity, 1);
        // The five items are the favourites header plus the four scans.
        waitFor(() -> history.historyAdapter.getItemCount() == 5);
    }

    @After
    public void close() throws Exception {
        resetDatabase();
    }

    /**
     * The type is chosen from the text: an "https" prefix gives TYPE_URL and anything else gives
     * TYPE_TEXT. The inserted row id is returned as an int.
     */
    private int store(String text, long time, int favourite) throws Exception {
        int type = text.startsWith("https") ? Constant.TYPE_URL : Constant.TYPE_TEXT;
        return onWorker(() -> (int) AppDatabaseObject.getInstance(app).codeDao().insert(new HistoryEntry(text, time, type, favourite)));
    }

    /**
     * Scroll and idle first, since findViewHolderForAdapterPosition returns null for rows that are
     * not laid out.
     */
    private View row(int position) {
        history.recyclerView.scrollToPosition(position);
        idle();
        return history.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean ticked(int position) {
        return ((CheckBox) row(position).findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void favouritesUnderTheirHeaderThenTheRestByDay() {
        // Position 0 is the header row itself, a TextView holding the favourites title.
        assertEquals(app.getString(R.string.favourites), ((TextView) row(0)).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.favouriteImageView).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.dateWrapper).getVisibility());
        // The URL title is expected with a trailing space.
        assertEquals("https://example.com ", ((TextView) row(2).findViewById(R.id.titleLabel)).getText().toString());
        // The date is shown on the first non-favourite row (noon today), hidden on the next row of
        // the same day (morning), and shown again at row 4 when the day changes (yesterday).
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.dateWrapper).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.dateWrapper).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.dateWrapper).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.favouriteImageView).getVisibility());
        assertEquals(View.GONE, history.emptyLabel.getVisibility());

        // Clicking the noon row opens ScanActivity with that row's id.
        row(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(noon, intent.getIntExtra("id", 0));
    }

    @Test
    public void aRecreatedListLeavesNoObserverOfTheOldOneBehind() throws Exception {
        // Detach tears down the fragment's view but keeps the instance and its view models. No
        // observers may remain on either list then, so attaching again does not leave a second
        // observer on each list.
        FragmentManager manager = history.getParentFragmentManager();
        manager.beginTransaction().detach(history).commitNow();
        assertFalse(history.historyViewModel.getHistoryList().hasObservers());
        assertFalse(history.favouriteViewModel.getFavouriteList().hasObservers());
        manager.beginTransaction().attach(history).commitNow();
        waitFor(() -> history.historyAdapter.getItemCount() == 5);
    }

    @Test
    public void selectAllAfterALongPressHoldsEachScanOnce() {
        // The long press starts selection with row 3 ticked; select all must then add the other
        // scans without adding row 3's id twice.
        row(3).performLongClick();
        activity.selectAllCheckBox.performClick();
        // Four ids, one per scan; the header adds none, and row 3 counts once.
        assertEquals(4, history.historyAdapter.getDeleteIds().size());
        // A click in selection mode flips the tick, so row 3 ends up unticked.
        row(3).performClick();
        assertFalse(ticked(3));
    }

    @Test
    public void selectionBarSelectsCancelsAndDeletesTheTickedScans() throws Exception {
        row(3).performLongClick();
        assertEquals(View.VISIBLE, activity.selectionLayout.getVisibility());
        assertTrue(ticked(3));
        activity.selectAllCheckBox.performClick();
        assertTrue(ticked(1) && ticked(2) && ticked(4));
        // Cancel hides the selection bar and ends editing.
        activity.findViewById(R.id.cancelLabel).performClick();
        assertEquals(View.GONE, activity.selectionLayout.getVisibility());
        assertFalse(history.historyAdapter.isEditing());

        // Row 1 (the favourite) is ticked by the long press and row 4 (yesterday) by the click, so
        // the delete targets those two.
        row(1).performLongClick();
        row(4).performClick();
        activity.findViewById(R.id.deleteLabel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_multiple_qr_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, activity.selectionLayout.getVisibility());
        // Two items remain, the noon and morning rows; the favourites header is gone together with
        // the last favourite.
        waitFor(() -> history.historyAdapter.getItemCount() == 2);
        // The database is checked as well: both ticked rows are gone, and morning, which was never
        // ticked, remains.
        assertNull(onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(favourite)));
        assertNull(onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(yesterday)));
        assertNotNull(onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(morning)));
    }
}
