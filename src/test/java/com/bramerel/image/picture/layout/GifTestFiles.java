/*
 * Writes a two-frame 20x20 GIF, red then blue, through the app's own GifEncoder and registers its
 * path in the media store, so image queries in a test list it like any other picture.
 */
package com.bramerel.image.picture.layout;

import android.content.Context;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bramerel.image.picture.layout.helper.color.GifEncoder;

import java.io.File;
import java.io.FileOutputStream;

/** A small two-frame GIF made for a run, indexed in the media store. */
final class GifTestFiles {
    static File gif(File file, Context context) throws Exception {
        // FileOutputStream fails when the folder is missing, so the parents are made first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(100);
        for (int color : new int[]{0xFFFF0000, 0xFF0000FF}) {
            Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            encoder.addFrame(frame);
        }
        // finish runs before the stream is closed, since the encoder writes through the out stream
        // handed to start.
        encoder.finish();
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // Only the DATA column is set; that row is what lets media store image queries find the
        // file.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
