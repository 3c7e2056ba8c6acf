/*
 * Stand-in: the home screen's bottom banner ad. No ad is ever loaded here, so it stays hidden.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeBottomAd extends FrameLayout {
    public HomeBottomAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GONE rather than INVISIBLE, so the banner takes no room and the views around it lay out
        // as if it were absent.
        setVisibility(GONE);
    }
}
