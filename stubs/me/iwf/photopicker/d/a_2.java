/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.d;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** Storage permission checks. */
public class a_2 {
    public static boolean a(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Checks, and asks for the permission (request 2) when it is missing. */
    public static boolean a(Fragment fragment) {
        boolean granted = a(fragment.getContext());
        if (!granted) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        return granted;
    }
}
