/* Small working replacement for the PhotoView library (not served here). */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** A tap on the photo, at a point given as fractions of the photo's width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
