/*
 * Sets up and tears down the shared host for the app's Robolectric screen tests, and gives
 * subclasses helpers to drive screens. startHost clears static singletons, fetches the
 * application, starts a ReplacementServer and puts its URL in a system property. It then registers
 * MediaStoreProvider and a receiver for scan-file broadcasts, and grants permissions. stopHost
 * undoes the property and the server. Between the two, tests make indexed photos, start
 * activities, click, poll conditions with waitFor and save screenshots. Each of these helpers
 * pumps the main looper so that posted work completes.
 */
package com.bramerel.image.picture.layout;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.bramerel.image.picture.layout.api.RetrofitClient;
import com.bramerel.image.picture.layout.base.BaseApplication;
import com.bramerel.image.picture.layout.db.StickerRepository;

import device.MediaStoreProvider;
import replacement.ReplacementServer;

import static org.junit.Assert.assertTrue;

/**
 * A run of the app as the host gives it here: the replacement server started and pointed at by
 * the replacement.server setting, the device's media store stand-in registered, storage granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * The application of the current test, set in startHost; photo() inserts its rows through this
     * application's content resolver.
     */
    protected Application app;
    /**
     * A new server is started before each test and stopped in stopHost.
     */
    protected ReplacementServer server;

    @Before
    public void startHost() throws IOException {
        // each run has its own app data; drop what an earlier run's app kept in static fields
        ReflectionHelpers.setStaticField(StickerRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseApplication.class, "httpClient", null);
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", null);
        app = RuntimeEnvironment.getApplication();
        server = ReplacementServer.start();
        // Set only after the server has started, because its URL is known only then.
        System.setProperty("replacement.server", server.url());
        // Registers MediaStoreProvider under the media store authority, so the app's queries and
        // photo()'s inserts reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        IntentFilter scans = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Scan requests carry file URIs, and a filter with no data scheme does not match an intent
        // that has data.
        scans.addDataScheme("file");
        app.registerReceiver(MediaStoreProvider.scanReceiver(), scans);
        // Granted at the start so the app's permission checks pass in every test.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopHost() {
        // Cleared before the server stops, so a later test never sees this run's URL, even if
        // stopping throws.
        System.clearProperty("replacement.server");
        server.stop();
    }

    /**
     * Runs the main looper and waits until the condition holds (ten seconds at most). The clock
     * moves on as it waits, so delayed work on other threads' loopers runs too.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time and is separate from the looper clock that idling
        // moves forward.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper tasks due within the next 20 ms of looper time, so short posted
            // delays fire on every pass.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // passes; otherwise the test fails once ten real seconds are past.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A real sleep gives background threads time to post their results before the next
            // pass.
            Thread.sleep(20);
        }
    }

    /** Clicks as a user would: each click settles before the next (clicks are debounced). */
    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, so that the next click comes after this one has taken
        // effect.
        ShadowLooper.idleMainLooper();
    }

    /** A JPEG photo of one colour in DCIM/Camera, indexed in the media store. */
    protected File photo(String name, int width, int height, int color) throws IOException {
        // The public DCIM/Camera folder, which may not exist yet on a fresh run.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return photo(new File(dir, name), width, height, color);
    }

    /** A JPEG photo of one colour at this path, indexed in the media store. */
    protected File photo(File file, int width, int height, int color) throws IOException {
        // Creates any missing parent folders, so nested paths such as a cache subfolder work.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 keeps a flat colour close to the one drawn; tests compare the colours only
        // within a tolerance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ContentValues values = new ContentValues();
        // Only the file path is recorded, and that path is the column rows are later looked up by.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and the idle that
        // follows runs work posted during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The next activity the given one started, or null. */
    protected Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the following start, or
        // null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Draws a screen into a PNG under target/screens and returns the file. */
    protected File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
