/*
 * Exercises the screen that lists generated codes under Robolectric, on a database emptied before
 * and after each test. Most tests start from openWithThree, which stores three codes with saved QR
 * images through the output DAO and then launches the activity, so the list holds them newest
 * first. Rows are reached through row, which first lets pending main-thread work run so the
 * RecyclerView has bound its view holders. Assertions then read the adapter's items and selection
 * state, the bottom bar and dialogs. The tests cover ordering with day headers, the empty label,
 * opening a code, selection with deletion, select-all, and how up and back leave selection mode.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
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
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

import app.data.entity.ScanRecord;

@RunWith(RobolectricTestRunner.class)
public class GenerateHistoryActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Database ids of the three codes stored by openWithThree, kept so tests can compare them with
     * adapter items, intent extras and DAO lookups.
     */
    private int older, morning, noon;

    /**
     * Runs both before and after each test so no stored code carries over between tests.
     */
    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    /**
     * Saves a QR image of the text to internal storage, then inserts a ScanRecord pointing at that
     * file on the worker and returns the new row id narrowed to int. The empty string is the logo
     * path, and the trailing 0 is the colour index, as in the records QRCodeActivityTest builds.
     */
    private int store(String text, long time, int type, int barcodeType) throws Exception {
        String image = FileUtil.saveToInternalStorage(app, BitmapUtil.generateQRCode(text, Color.BLACK, null));
        return onWorker(() -> (int) AppDatabaseObject.getInstance(app).outputDao()
                .insert(new ScanRecord(text, time, image, "", barcodeType, type, 0)));
    }

    /**
     * Keeps today's date and the current minute, second and millisecond, and replaces only the
     * hour, so today(9) sorts before today(12) on any run.
     */
    private static long today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    private GenerateHistoryActivity openWithThree() throws Exception {
        // Noon minus 24 hours lands on the previous day, which gives the list a second date group.
        older = store("yesterday", today(12) - 24 * 3600 * 1000L, Constant.TYPE_TEXT, 0);
        morning = store("12345670", today(9), Constant.TYPE_BARCODE, Constant.BARCODE_EAN8);
        noon = store("https://example.com", today(12), Constant.TYPE_URL, 0);
        // The adapter is checked only once it holds all three records; idle then lets pending
        // layout run before rows are read.
        GenerateHistoryActivity activity = Robolectric.setupActivity(GenerateHistoryActivity.class);
        waitFor(() -> activity.historyAdapter.items.size() == 3);
        idle();
        return activity;
    }

    private static View row(GenerateHistoryActivity activity, int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers pass only positions that are laid out.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean ticked(GenerateHistoryActivity activity, int position) {
        return ((CheckBox) row(activity, position).findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void listsNewestFirstWithDayHeadersOrShowsTheEmptyLabel() throws Exception {
        // With nothing stored, the test waits for the empty label to become visible.
        GenerateHistoryActivity empty = Robolectric.setupActivity(GenerateHistoryActivity.class);
        waitFor(() -> empty.emptyLabel.getVisibility() == View.VISIBLE);

        GenerateHistoryActivity activity = openWithThree();
        assertEquals(View.GONE, activity.emptyLabel.getVisibility());
        // Newest first: noon (today 12:00), then morning (today 09:00), then older (yesterday
        // 12:00).
        assertEquals(Arrays.asList(noon, morning, older), activity.historyAdapter.items.stream().map(r -> r.id).collect(Collectors.toList()));
        // A header shows on the first row of each day. Row 0 starts today, row 1 shares its day
        // and hides the header, and row 2 starts yesterday.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.dateWrapper).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.dateWrapper).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.dateWrapper).getVisibility());
        String detail = ((TextView) row(activity, 1).findViewById(R.id.detailLabel)).getText().toString();
        // The barcode row's detail line starts with the barcode label and a dash. The failure
        // message carries the whole line.
        assertTrue(detail, detail.startsWith(app.getString(R.string.barcode) + " - "));
        // The category icon is checked at once, while the code picture is checked with waitFor.
        assertNotNull(((android.widget.ImageView) row(activity, 1).findViewById(R.id.categoryImageView)).getDrawable());
        waitFor(() -> ((android.widget.ImageView) row(activity, 1).findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void tapOpensTheCodeScreen() throws Exception {
        GenerateHistoryActivity activity = openWithThree();
        // Row 1 is the EAN-8 code stored as morning. Its click must pass type, content, format and
        // id to QRCodeActivity.
        row(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constant.TYPE_BARCODE, intent.getIntExtra("type", -1));
        assertEquals("12345670", intent.getStringExtra("content"));
        assertEquals(Constant.BARCODE_EAN8, intent.getIntExtra("barcodeType", -1));
        assertEquals(morning, intent.getIntExtra("id", -1));
    }

    @Test
    public void selectionTicksRowsAndDeletesThemAfterConfirmation() throws Exception {
        GenerateHistoryActivity activity = openWithThree();
        // The edit menu item enters selection mode and shows bottomView.
        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        idle();
        assertEquals(View.VISIBLE, activity.bottomView.getVisibility());
        row(activity, 0).performClick();
        // Tapping row 2 twice ticks it and then unticks it, which leaves only row 0 selected.
        row(activity, 2).performClick();
        row(activity, 2).performClick();
        idle();
        assertTrue(ticked(activity, 0));
        assertFalse(ticked(activity, 2));

        // With one row selected, trash asks with the single-item message. The dialog is dismissed,
        // so nothing is deleted.
        activity.trashImageView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_qr_message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Select-all ticks every row. Unchecking it clears every tick, including row 0's earlier
        // one. That is why only rows 1 and 2 are selected when trash is pressed, and why noon
        // survives.
        activity.selectAllCheckBox.setChecked(true);
        idle();
        assertTrue(ticked(activity, 1) && ticked(activity, 2));
        activity.selectAllCheckBox.setChecked(false);
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        activity.trashImageView.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_multiple_qr_message), shadowOf(dialog).getMessage().toString());
        // Confirming deletes morning and older, ends selection mode and hides the bar. The
        // database then holds no record under older's id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.historyAdapter.selectionMode);
        assertEquals(View.GONE, activity.bottomView.getVisibility());
        waitFor(() -> activity.historyAdapter.items.size() == 1);
        assertEquals(noon, activity.historyAdapter.items.get(0).id);
        assertNull(onWorker(() -> AppDatabaseObject.getInstance(app).outputDao().getById(older)));

        // A long press also enters selection mode. The tap and trash that follow close the bar at
        // once and leave the single row in place.
        row(activity, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.bottomView.getVisibility());
        row(activity, 0).performClick();
        activity.trashImageView.performClick();
        assertEquals(View.GONE, activity.bottomView.getVisibility());
        assertEquals(1, activity.historyAdapter.items.size());
    }

    /**
     * After a long press and a tap on row 0, select-all still reports three selected ids, one per
     * stored code. Closing selection with the back image, or deleting everything through
     * select-all, leaves the select-all box unticked.
     */
    @Test
    public void selectAllHoldsEachCodeOnceAndLeavingSelectionUnticksIt() throws Exception {
        GenerateHistoryActivity activity = openWithThree();
        row(activity, 0).performLongClick();
        row(activity, 0).performClick();
        activity.selectAllCheckBox.performClick();
        assertEquals(3, activity.historyAdapter.getSelectedIds().size());
        activity.backImageView.performClick();
        assertFalse(activity.selectAllCheckBox.isChecked());

        row(activity, 0).performLongClick();
        activity.selectAllCheckBox.performClick();
        activity.trashImageView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.selectAllCheckBox.isChecked());
    }

    /**
     * Up and the first back press only leave selection mode. A second back press, with no
     * selection open, finishes the activity.
     */
    @Test
    public void upAndBackLeaveSelectionModeBeforeClosing() throws Exception {
        GenerateHistoryActivity activity = openWithThree();
        row(activity, 0).performLongClick();
        activity.onSupportNavigateUp();
        assertFalse(activity.historyAdapter.selectionMode);
        assertFalse(activity.isFinishing());
        row(activity, 0).performLongClick();
        activity.onBackPressed();
        assertFalse(activity.historyAdapter.selectionMode);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
