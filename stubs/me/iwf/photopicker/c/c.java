/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.c;

/** A photo was picked or unpicked. */
public interface c {
    void a(int position, String path, boolean checked);
}
