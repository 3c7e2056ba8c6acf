/*
 * An empty marker event; StoreHomeFragment rebinds its grid on receipt.
 */
package com.bramerel.image.picture.layout.event;

public class RefreshEvent {
}
