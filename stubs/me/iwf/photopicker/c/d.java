/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.c;

import android.view.View;

/** A photo was long-pressed. */
public interface d {
    void a(int position, String path, boolean checked, View view);
}
