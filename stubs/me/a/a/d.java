/* Small working replacement for the image compressor library (not served here). */
package me.a.a;

import java.io.File;

/** Hears how a compression goes: started, done with its file, or failed. */
public interface d {
    void a();

    void a(File file);

    void a(Throwable error);
}
