/*
 * Turns off touch paging by never intercepting and never consuming touches. Touches reach the page
 * views first, and any they leave unhandled pass up past the pager, so its drag handling never
 * runs.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not page on swipes; pages change only through setCurrentItem.
 */
public class NoSwipeViewpager extends ViewPager {
    public NoSwipeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
