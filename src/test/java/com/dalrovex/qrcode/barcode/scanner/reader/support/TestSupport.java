package com.dalrovex.qrcode.barcode.scanner.reader.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: background database calls, waiting on workers, a fresh database. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Room refuses the main thread, which is the test thread under Robolectric. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        // get() blocks the test thread until the call ends. It rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Runs what the main looper has due, view layout passes included. */
    public static void idle() {
        // Advances the looper clock 100 ms, so posts delayed by less than that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds, letting worker threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each 100 ms of looper time and 10 ms of real sleep for worker threads.
        // That gives at least 2 s of real time before failing.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * observeForever keeps the LiveData active so it loads. A null value counts as not loaded yet.
     * The empty observer is never removed.
     */
    public static <T> T observe(LiveData<T> liveData) throws InterruptedException {
        liveData.observeForever(value -> { });
        waitFor(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    /** The image an ImageView shows, as a bitmap. */
    public static Bitmap shownBitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour drawn at the left of a view's middle line, beside any centred text (NATIVE graphics). */
    public static int drawnColour(View view) {
        // Needs NATIVE graphics for real pixels. On a 200x80 view the pixel read is (20, 40).
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel(view.getWidth() / 10, view.getHeight() / 2);
    }

    /** The colour in the middle of a drawable picture. */
    public static int pictureColour(int drawable) {
        Bitmap picture = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** Writes a PNG of the bitmap into the app's cache and returns its file Uri. */
    public static Uri pngUri(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the activity's last runtime permission request with a refusal. */
    public static void denyLastPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One denial per permission asked for, in the same order.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the main screen and shows the tab at the position, returning its fragment. */
    public static Fragment showTab(MainActivity activity, int position) {
        // Selecting through the bottom navigation takes the same path as a tap on the tab.
        activity.bottomNavigationView.setSelectedItemId(activity.bottomNavigationView.getMenu().getItem(position).getItemId());
        idle();
        return activity.getPage(position);
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Closes the database singleton, so the next getInstance opens the file again. */
    public static void closeDatabase() throws Exception {
        // Reflection on the private field "instance"; renaming that field breaks this.
        Field field = AppDatabaseObject.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabaseObject database = (AppDatabaseObject) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
    }

    /**
     * The database singleton and its file outlive a test; each test starts with a new one. So does
     * the view model factory, which would hand view models a previous test's application.
     */
    public static void resetDatabase() throws Exception {
        closeDatabase();
        // Clearing the cached factory makes the next view models take this test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // The file is deleted only after the singleton is closed.
        RuntimeEnvironment.getApplication().deleteDatabase("scanner-database");
    }
}
