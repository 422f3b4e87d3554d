package com.dalrovex.qrcode.barcode.scanner.reader.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: background database calls, waiting on workers, a fresh database. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Room refuses the main thread, which is the test thread under Robolectric. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Idles the main looper until the condition holds, letting worker threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    public static <T> T observe(LiveData<T> liveData) throws InterruptedException {
        liveData.observeForever(value -> { });
        waitFor(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    /** The database singleton outlives a test's files; each test starts with a new one. */
    public static void resetDatabase() throws Exception {
        Field field = AppDatabaseObject.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabaseObject database = (AppDatabaseObject) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
    }
}
