/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The SDK's text view; it names no font, so it draws with the default one. */
public class RobotoTextView extends TextView {
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
