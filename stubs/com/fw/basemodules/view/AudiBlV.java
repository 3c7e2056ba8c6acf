/* Stand-in for part of the maker's base SDK (not served here): the view of an ad balloon; as no ad is ever loaded it stays hidden. */
package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AudiBlV extends FrameLayout {
    public AudiBlV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }
}
