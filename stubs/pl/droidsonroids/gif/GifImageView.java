/* Small working replacement for android-gif-drawable (not usable here): the view a GifDrawable is shown in. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    /**
     * Unlike the library's view, a GIF set in android:src is not animated here.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
