/* Stand-in for GPUImage's view (a renderer, not here): it shows the photo as given, whatever the filter. */
package jp.co.cyberagent.android.gpuimage.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap image;
    private b filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(b filter) {
        // This only keeps the filter, and nothing draws through it, unlike GPUImage's view, which
        // redraws the photo through a newly set filter.
        this.filter = filter;
    }

    public b getFilter() {
        return filter;
    }

    /** The photo with the filter applied: here, the photo as given. */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
