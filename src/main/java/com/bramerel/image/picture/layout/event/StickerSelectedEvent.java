/*
 * Carries the chosen sticker's bitmap to whatever handles the event; the field is public and can
 * be reassigned.
 */
package com.bramerel.image.picture.layout.event;

import android.graphics.Bitmap;

/**
 * A sticker was chosen; the editor puts its bitmap on the photo.
 */
public class StickerSelectedEvent {
    public Bitmap bitmap;

    public StickerSelectedEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
