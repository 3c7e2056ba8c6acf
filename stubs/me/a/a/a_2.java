/* Small working replacement for the image compressor library (not served here). */
package me.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Compresses one photo into a new file in the cache folder, off the main thread. The result is
 * scaled down to fit the longest side (b), the width (d) and the height (c); gear (a(int)) lowers
 * the quality by ten per step. The listener hears back on the main thread.
 */
public class a_2 {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private final Context context;
    private final File source;
    private int maxSide = Integer.MAX_VALUE;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private int gear = 0;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    private a_2(Context context, File source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public static a_2 a(Context context, File source) {
        return new a_2(context, source);
    }

    /** Longest side, in pixels. */
    public a_2 b(int maxSide) {
        this.maxSide = maxSide;
        return this;
    }

    /** Width limit, in pixels. */
    public a_2 d(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /** Height limit, in pixels. */
    public a_2 c(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public a_2 a(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /** Compression gear, 0 to 9. */
    public a_2 a(int gear) {
        this.gear = Math.max(0, Math.min(9, gear));
        return this;
    }

    /** Starts the compression. */
    public void a(final d listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.a();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(out);
                        }
                    });
                } catch (final Throwable t) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(t);
                        }
                    });
                }
            }
        });
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        float scale = Math.min(1f, Math.min((float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight())));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File out = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + extension);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(format, 100 - gear * 10, stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
