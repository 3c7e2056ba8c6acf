/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that can shimmer; nothing here starts a shimmer, so it draws as a plain frame. */
public class ShimmerFrameLayout extends FrameLayout {
    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
