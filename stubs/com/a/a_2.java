/* Small working replacement for a bitmap helper library (not served here). */
package com.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class a_2 {
    /** Decodes the image file at this path, or returns null. */
    public static Bitmap a(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
