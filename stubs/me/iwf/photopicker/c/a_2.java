/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.c;

/** A folder was chosen. */
public interface a_2 {
    void a(int position, String name);
}
