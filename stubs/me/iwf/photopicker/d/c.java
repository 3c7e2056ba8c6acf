/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Takes a photo with the device's camera app into DCIM/Camera. */
public class c {
    private final Context context;
    private String currentPath;

    public c(Context context) {
        this.context = context;
    }

    /** The capture intent, with a new file as its output. */
    public Intent a() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File camera = new File(dir, "Camera");
        if (!camera.exists() && !camera.mkdirs()) {
            throw new IOException("cannot create " + camera);
        }
        File file = new File(camera, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        currentPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /** Asks the media scanner to index the photo taken. */
    public void b() {
        if (currentPath != null) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(currentPath)));
            context.sendBroadcast(scan);
        }
    }

    /** The path of the photo taken. */
    public String c() {
        return currentPath;
    }

    public void a(Bundle outState) {
        if (outState != null && currentPath != null) {
            outState.putString("taken_photo_path", currentPath);
        }
    }

    public void b(Bundle savedState) {
        if (savedState != null && savedState.containsKey("taken_photo_path")) {
            currentPath = savedState.getString("taken_photo_path");
        }
    }
}
