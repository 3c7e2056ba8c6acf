/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.c;

import me.iwf.photopicker.b.a_2;

/** Asked before a pick changes; the count is the one the pick would give. False refuses it. */
public interface b {
    boolean a(int position, a_2 photo, int selectedCount);
}
