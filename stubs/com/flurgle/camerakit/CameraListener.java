/* Stand-in for CameraKit (a camera device, not here). */
package com.flurgle.camerakit;

/** Hears the camera: a(): opened, b(): closed, c(): failed to open, and each picture taken. */
public abstract class CameraListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
