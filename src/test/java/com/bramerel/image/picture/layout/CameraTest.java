/*
 * Drives CameraActivity through its shutter and its flash and facing buttons. The shutter test
 * checks which screen a saved frame opens. An intent made with -1 leads to the viewer, and one
 * made with 101 leads to the editor with that id passed on. The frame must also be written,
 * non-empty, into a PhotoCollage folder. The toggle test reads the icon's source resource and the
 * stored preference values. It then starts a second camera to check that the stored flash setting
 * is applied again.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bramerel.image.picture.layout.activity.CameraActivity;
import com.bramerel.image.picture.layout.activity.ImageDisplayActivity;
import com.bramerel.image.picture.layout.activity.ImageEditActivity;
import com.bramerel.image.picture.layout.helper.SharedPrefs;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CameraTest extends AppTest {

    /** Presses the shutter and returns the screen the saved frame opened. */
    private Intent shoot(CameraActivity camera) throws Exception {
        click(camera, R.id.take_photo);
        // A one-slot array lets the lambda hand back the intent it found, because lambdas capture
        // only effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            camera.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            opened[0] = next(camera);
            return opened[0] != null;
        });
        // Only the first started screen is taken; any later starts stay queued for next().
        return opened[0];
    }

    @Test
    public void theShutterSavesTheFrameAndOpensTheViewerOrTheEditor() throws Exception {
        CameraActivity camera = start(CameraActivity.class, CameraActivity.createIntent(app, -1L));
        Intent viewer = shoot(camera);
        assertEquals(ImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        // The extra holds the saved frame's file path, and a non-zero length shows that bytes were
        // written.
        File frame = new File(viewer.getStringExtra("image_path"));
        assertTrue(frame.length() > 0);
        // The same folder name that a saved collage is checked against.
        assertEquals("PhotoCollage", frame.getParentFile().getName());

        // With 101 in place of -1, the frame goes to the editor instead and carries 101 as
        // store_user_res_id.
        CameraActivity forPack = start(CameraActivity.class, CameraActivity.createIntent(app, 101L));
        Intent editor = shoot(forPack);
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(101L, editor.getLongExtra("store_user_res_id", -1));
    }

    @Test
    public void flashAndFacingChangeTheIconAndAreStored() {
        CameraActivity camera = start(CameraActivity.class, CameraActivity.createIntent(app, -1L));
        ImageView flash = (ImageView) camera.findViewById(R.id.flash_btn);
        assertEquals(R.drawable.ic_flash_auto, Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        click(camera, R.id.flash_btn);
        // From the auto icon, one click gives off, which is stored as flash_setting 0; the -1
        // default tells a missing key apart from a stored 0.
        assertEquals(0, SharedPrefs.getInt(app, "flash_setting", -1));
        assertEquals(R.drawable.ic_flash_off, Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        click(camera, R.id.switch_face_btn);
        // Facing has no icon to check, only its stored value of 0 after one press.
        assertEquals(0, SharedPrefs.getInt(app, "camera_facing", -1));
        // the stored settings are the ones the camera opens with next time
        CameraActivity again = start(CameraActivity.class, CameraActivity.createIntent(app, -1L));
        ImageView flashAgain = (ImageView) again.findViewById(R.id.flash_btn);
        // The new activity starts with off, read from the preference, not with the auto icon the
        // first camera showed.
        assertEquals(R.drawable.ic_flash_off, Shadows.shadowOf(flashAgain.getDrawable()).getCreatedFromResId());
    }
}
