/*
 * An empty marker event; its type alone is the signal.
 */
package com.bramerel.image.picture.layout.event;

public class DeleteEvent {
}
