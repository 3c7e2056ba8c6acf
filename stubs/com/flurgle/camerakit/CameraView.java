/* Stand-in for CameraKit's camera view: there is no camera device here, so a picture is a plain grey JPEG frame of the view's size. */
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {
    private CameraListener listener;
    private int facing;
    private int flash;
    private int jpegQuality = 100;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.a();
        }
    }

    public void stop() {
        started = false;
        if (listener != null) {
            listener.b();
        }
    }

    /** Takes a picture: a grey frame of the view's size, handed to the listener. */
    public void captureImage() {
        if (!started) {
            if (listener != null) {
                listener.c();
            }
            return;
        }
        int width = getWidth() > 0 ? getWidth() : 480;
        int height = getHeight() > 0 ? getHeight() : 640;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpeg);
        final byte[] data = jpeg.toByteArray();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPictureTaken(data);
                }
            }
        });
    }

    /** Flash off (0), on (1), auto (2): moves to the next and returns it. */
    public int toggleFlash() {
        flash = (flash + 1) % 3;
        return flash;
    }

    /** Back (0) or front (1): switches and returns the new facing. */
    public int toggleFacing() {
        facing = facing == 0 ? 1 : 0;
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setFocus(int focus) {
    }

    public void setMethod(int method) {
    }

    public void setJpegQuality(int quality) {
        jpegQuality = quality;
    }

    /** The facing in use. */
    public int c() {
        return facing;
    }
}
