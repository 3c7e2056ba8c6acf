/* Small working replacement for android-gif-drawable, whose served AAR carries only device decoders: the GIF is decoded by the platform's ImageDecoder. */
package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;

/** An animated GIF read from a file; it starts playing at once. */
public class GifDrawable extends DrawableWrapper implements Animatable {

    public GifDrawable(String path) throws IOException {
        super(decode(path));
        start();
    }

    private static Drawable decode(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("no such file: " + path);
        }
        // Unlike the library, this needs API 28 for ImageDecoder, and an image that is not a GIF
        // is read as a still picture instead of throwing.
        return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
