/*
 * Static helpers with no shared state. Two save paths write JPEGs and then call
 * NetworkUtils.updatePathState: one from camera bytes at quality 100, one from an edited bitmap at
 * quality 95. The GIF helpers are meant to be chained. fitToLayout crops every frame to one aspect
 * ratio, getTargetSize picks the smallest width and height among the frames, and zoomBitmap scales
 * each frame to that size, returning null for a zero size such as the one an empty list yields.
 */
package com.bramerel.image.picture.layout.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap work: saving camera frames, fitting GIF frames to one layout and one size.
 */
public class BitmapUtil {

    /**
     * Saves a camera JPEG to a file: scaled down to fit width x height, mirrored for the front
     * camera (facing 1), cut to crop when one is given. The media store is told of the file.
     */
    public static boolean saveBitmapFromBytes(Context context, File file, byte[] jpeg, int width, int height,
                                              int facing, Rect crop) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        if (width > 0 && height > 0) {
            // The scale never exceeds 1, so small images are not enlarged: a 4000x3000 frame with
            // a 1000x1000 target gets min(0.25, 0.333) = 0.25 and becomes 1000x750.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            matrix.postScale(scale, scale);
        }
        if (facing == 1) {
            // postScale(-1, 1) flips left and right; it comes after the scale and does not change
            // the size.
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (crop != null) {
            // crop is read in the coordinates of the scaled and mirrored bitmap, not of the
            // original JPEG.
            result = Bitmap.createBitmap(result, crop.left, crop.top, crop.width(), crop.height());
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        NetworkUtils.updatePathState(context, file.getPath(), 1);
        return true;
    }

    /**
     * Saves an image as a new JPEG under PhotoCollage and tells the media store; returns its
     * path, or null when it could not be written.
     */
    public static String saveToPhotoCollage(Context context, Bitmap image) {
        File file = FileUtils.createImageFile(context, "PhotoCollage");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        NetworkUtils.updatePathState(context, file.getPath(), 1);
        return file.getPath();
    }

    /**
     * Cuts each frame at its centre to the shape of the layout: 4:3 for type 1 (landscape), 3:4
     * for type 2 (portrait), square for any other.
     */
    public static List<Bitmap> fitToLayout(List<Bitmap> bitmaps, int layoutType) {
        float ratio = layoutType == 1 ? 4f / 3f : layoutType == 2 ? 3f / 4f : 1f;
        List<Bitmap> fitted = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // A frame wider than the target shape has its width trimmed, otherwise its height: a
            // 1000x500 frame with type 1 (ratio 1.333) keeps w = round(500 x 1.333) = 667 and
            // starts at x = 166.
            if ((float) w / h > ratio) {
                w = Math.max(1, Math.round(h * ratio));
            } else {
                // Math.max keeps a very thin frame from giving a zero size, which createBitmap
                // would reject.
                h = Math.max(1, Math.round(w / ratio));
            }
            fitted.add(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h));
        }
        return fitted;
    }

    /**
     * The size every frame is brought to: the smallest width and the smallest height.
     */
    public static int[] getTargetSize(List<Bitmap> bitmaps) {
        int width = Integer.MAX_VALUE;
        int height = Integer.MAX_VALUE;
        for (Bitmap bitmap : bitmaps) {
            width = Math.min(width, bitmap.getWidth());
            height = Math.min(height, bitmap.getHeight());
        }
        // Without the empty check, the Integer.MAX_VALUE starting values would be returned.
        return bitmaps.isEmpty() ? new int[]{0, 0} : new int[]{width, height};
    }

    /**
     * The bitmap scaled to width x height, or null when it cannot be.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }
}
