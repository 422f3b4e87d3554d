/*
 * Exercises the database singleton directly through its scan-history DAO (codeDao) and its
 * generated-code DAO (outputDao). Each test resets the database before and after it, runs DAO
 * calls on a worker through onWorker, and reads list queries through observe. The first test
 * checks that type and favourite flag are kept per row, and that favourites and non-favourites are
 * listed apart, newest first. The second test checks that an update is still there after closing
 * and reopening the singleton, and that deletion by id removes the row.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.closeDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.observe;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.data.entity.HistoryEntry;
import app.data.entity.ScanRecord;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseObjectTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    @Test
    public void scansKeepTypeAndFavouriteApartAndListNewestFirst() throws Exception {
        AppDatabaseObject db = AppDatabaseObject.getInstance(context);
        // insert returns the new row id; it is cast to int for getById, updateFavourite and
        // deleteByIds below.
        int url = onWorker(() -> (int) db.codeDao().insert(new HistoryEntry("https://a.example", 1000L, Constant.TYPE_URL, 0)));
        int text = onWorker(() -> (int) db.codeDao().insert(new HistoryEntry("hello", 2000L, Constant.TYPE_TEXT, 0)));
        // The timestamps 1000, 2000 and 500 are inserted out of order, so the newest-first check
        // below cannot pass through insertion order alone.
        int older = onWorker(() -> (int) db.codeDao().insert(new HistoryEntry("tel:1", 500L, Constant.TYPE_TEL, 0)));
        // Only the URL row is marked favourite; the flag value comes first and the row id second,
        // as called here.
        onWorker(() -> { db.codeDao().updateFavourite(1, url); return null; });

        HistoryEntry stored = onWorker(() -> db.codeDao().getById(url));
        assertEquals("https://a.example", stored.text);
        assertEquals(1000L, stored.timestamp);
        assertEquals(Constant.TYPE_URL, stored.type);
        assertEquals(1, stored.favourite);

        List<HistoryEntry> favourites = observe(db.codeDao().getFavourites());
        assertEquals(1, favourites.size());
        assertEquals(url, favourites.get(0).id);
        // The two non-favourites are expected as text (2000) then older (500), that is, in
        // descending timestamp order.
        List<HistoryEntry> others = observe(db.codeDao().getNotFavourites());
        assertEquals(2, others.size());
        assertEquals(text, others.get(0).id);
        assertEquals(older, others.get(1).id);
        assertEquals(Constant.TYPE_TEXT, others.get(0).type);
        assertEquals(0, others.get(0).favourite);

        // deleteByIds takes a list; a one-element list removes just the text row, and getById then
        // returns null instead of throwing.
        onWorker(() -> { db.codeDao().deleteByIds(Collections.singletonList(text)); return null; });
        assertNull(onWorker(() -> db.codeDao().getById(text)));
    }

    @Test
    public void generatedCodeIsUpdatedReopenedAndDeleted() throws Exception {
        AppDatabaseObject db = AppDatabaseObject.getInstance(context);
        ScanRecord record = new ScanRecord("12345670", 3000L, "/img/code.jpg", "", Constant.BARCODE_EAN8, Constant.TYPE_BARCODE, 0);
        int id = onWorker(() -> (int) db.outputDao().insert(record));
        ScanRecord stored = onWorker(() -> db.outputDao().getById(id));
        assertEquals(Constant.BARCODE_EAN8, stored.barcodeType);
        assertEquals(Constant.TYPE_BARCODE, stored.type);
        // The three fields are changed on the row read back by id, and that same object is passed
        // to update.
        stored.color = 4;
        stored.picturePath = "/img/new.jpg";
        stored.thumbPath = "/img/logo.jpg";
        onWorker(() -> { db.outputDao().update(stored); return null; });

        // After closeDatabase, getInstance is asked again, and all values, including the three
        // updated ones, are expected from that instance's getAll.
        closeDatabase();
        AppDatabaseObject reopened = AppDatabaseObject.getInstance(context);
        List<ScanRecord> all = observe(reopened.outputDao().getAll());
        // Exactly one row is expected, so update changed the existing row and did not add a second
        // one.
        assertEquals(1, all.size());
        ScanRecord read = all.get(0);
        assertEquals("12345670", read.text);
        assertEquals(3000L, read.timestamp);
        assertEquals(4, read.color);
        assertEquals("/img/new.jpg", read.picturePath);
        assertEquals("/img/logo.jpg", read.thumbPath);

        onWorker(() -> { reopened.outputDao().deleteByIds(Collections.singletonList(id)); return null; });
        assertNull(onWorker(() -> reopened.outputDao().getById(id)));
    }
}
