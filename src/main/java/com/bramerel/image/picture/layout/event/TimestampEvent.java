/*
 * Carries one millisecond time value from publisher to subscribers.
 */
package com.bramerel.image.picture.layout.event;

public class TimestampEvent {
  public long timeMillis;

  public TimestampEvent(long timeMillis) {
    this.timeMillis = timeMillis;
  }
}
