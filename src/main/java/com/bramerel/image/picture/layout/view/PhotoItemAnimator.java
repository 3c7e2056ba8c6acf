/*
 * Keeps the default add, remove and move animations and only turns off change animations, so an
 * updated cell keeps its own view holder.
 */
package com.bramerel.image.picture.layout.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The photo grid's animator: a picked photo is rebound in place, without the change cross-fade.
 */
public class PhotoItemAnimator extends DefaultItemAnimator {
    public PhotoItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
