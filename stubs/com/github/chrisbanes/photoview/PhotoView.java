/* Small working replacement for the PhotoView library (not served here): an image view that reports taps on its photo. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener photoTapListener;
    private float lastX = -1;
    private float lastY = -1;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // A caller's own setOnClickListener replaces this one and stops tap reports, unlike
        // PhotoView, which keeps both.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTap();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    /** A tap inside the shown photo reports its place; a tap outside it reports nothing. */
    private void reportTap() {
        Drawable drawable = getDrawable();
        if (photoTapListener == null || drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(bounds);
        // Before any touch, a click reports the photo's centre, (0.5, 0.5).
        float x = lastX < 0 ? bounds.centerX() : lastX;
        float y = lastY < 0 ? bounds.centerY() : lastY;
        if (bounds.width() > 0 && bounds.height() > 0 && bounds.contains(x, y)) {
            photoTapListener.onPhotoTap(this, (x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height());
        }
    }
}
