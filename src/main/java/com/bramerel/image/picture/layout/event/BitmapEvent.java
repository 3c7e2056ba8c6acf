/*
 * Carries a Bitmap from the publisher to the event's subscribers.
 */
package com.bramerel.image.picture.layout.event;

import android.graphics.Bitmap;

public class BitmapEvent {
  public Bitmap bitmap;
  public BitmapEvent(Bitmap bitmap)
  {
    this.bitmap=bitmap;
  }
}
