/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.d;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** Camera permission checks: each asks for what is missing and reports whether it was granted. */
public class f {
    /** Camera (request 1). */
    public static boolean a(Fragment fragment) {
        return check(fragment, Manifest.permission.CAMERA, 1);
    }

    /** Writing the photo (request 3). */
    public static boolean b(Fragment fragment) {
        return check(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
    }

    private static boolean check(Fragment fragment, String permission, int requestCode) {
        boolean granted = ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
        return granted;
    }
}
