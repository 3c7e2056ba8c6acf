/*
 * Keeps a FrameLayout's height tied to its width. onMeasure takes the width from the parent's spec
 * and forces an exact height from the ratio. setHeightRatio asks for a new layout only when the
 * ratio changes.
 */
package io.github.evdator.fastjumper.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height is its width times a ratio.
 */
public class RatioFrameLayout extends FrameLayout {
    private float heightRatio = 1f;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(float ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 300 and a ratio of 0.75 give an exact height of 225; the cast
        // drops any fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY));
    }
}
