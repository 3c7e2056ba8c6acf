/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.c;

import android.view.View;

/** A grid item was tapped. */
public interface e {
    void a(View view, int position, boolean showCamera);
}
