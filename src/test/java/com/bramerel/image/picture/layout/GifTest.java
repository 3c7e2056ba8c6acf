/*
 * Drives the animated-GIF flow end to end: photos are picked in the picker's gif mode, the made
 * GIF is read back from disk with the JDK's own decoder, and the save and delete buttons are
 * checked. gif starts the maker and blocks until a GIF is shown or the screen closes, so callers
 * can list the output folder right after it returns. frames turns a made file into plain numbers
 * (frame count, width, height, first delay) for the assertions to compare.
 */
package com.bramerel.image.picture.layout;

import android.view.View;

import com.bramerel.image.picture.layout.activity.GifMakeActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;
import com.bramerel.image.picture.layout.helper.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GifTest extends AppTest {

    /**
     * Waiting for either a GifDrawable or isFinishing keeps a screen that fails and closes from
     * hanging the test; the later assertions then catch the missing file.
     */
    private GifMakeActivity gif(ArrayList<String> paths) throws Exception {
        GifMakeActivity gif = start(GifMakeActivity.class, GifMakeActivity.createIntent(app, paths));
        GifImageView view = (GifImageView) gif.findViewById(R.id.gif_image);
        waitFor(() -> view.getDrawable() instanceof GifDrawable || gif.isFinishing());
        return gif;
    }

    /** The frames of a GIF file, its size and its first delay, read by the JDK's own GIF reader. */
    static int[] frames(File file) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(file);
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        // Uses the first registered GIF reader; the JDK ships one, so next() finds it.
        ImageReader reader = readers.next();
        reader.setInput(in);
        // Only frame 0's metadata is read, so the delay checked is the first frame's; the format
        // name selects the JDK's native GIF image metadata tree.
        javax.imageio.metadata.IIOMetadataNode frame = (javax.imageio.metadata.IIOMetadataNode)
                reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        String delay = ((javax.imageio.metadata.IIOMetadataNode) frame.getElementsByTagName("GraphicControlExtension").item(0))
                .getAttribute("delayTime");
        // getNumImages(true) makes the reader scan the whole stream to count frames; the array
        // holds {frames, width, height, delay in hundredths of a second}.
        int[] result = {reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0), Integer.parseInt(delay)};
        in.close();
        return result;
    }

    @Test
    public void photosPickedInGifBecomeAnAnimatedGifThatIsSaved() throws Exception {
        for (int i = 0; i < 3; i++) {
            // << binds tighter than |, so each photo gets its own value: for i = 2 it is
            // 0xFF000000 | 0xA00000 = 0xFFA00000.
            photo("p" + i + ".jpg", 80, 60, 0xFF000000 | (0x50 * i) << 16);
        }
        ImagePickerActivity picker = start(ImagePickerActivity.class, ImagePickerActivity.createIntent(app, "gif", -1L));
        // Four items are one date header plus three photos; position 0 is the header, so the taps
        // start at 1.
        waitFor(() -> PickerTest.grid(picker).getAdapter() != null && PickerTest.grid(picker).getAdapter().getItemCount() == 4);
        for (int position = 1; position <= 3; position++) {
            PickerTest.tap(picker, position);
        }
        click(picker, R.id.btn_create);
        GifMakeActivity gif = gif(next(picker).getStringArrayListExtra("photo_path"));
        // Exactly one file in the animation folder shows the maker wrote one GIF for the run.
        File[] made = new File(FileUtils.getPhotoCollagePath("animation")).listFiles();
        assertEquals(1, made.length);
        // three landscape photos: three 4:3 frames, 0.7 s each (up to five photos)
        int[] frames = frames(made[0]);
        assertEquals(3, frames[0]);
        // width * 3 == height * 4 means a 4:3 frame; with 80x60 sources, 80 * 3 = 240 = 60 * 4.
        assertEquals(frames[1] * 3, frames[2] * 4);
        assertEquals(70, frames[3]);
        // The picker must close once it has handed the photos on.
        assertTrue(picker.isFinishing());

        click(gif, R.id.save_btn);
        assertEquals(ProcessCompleteActivity.class.getName(), next(gif).getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenDeletesTheGif() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("a.jpg", 40, 40, 0xFFFF0000).getPath());
        paths.add(photo("b.jpg", 40, 40, 0xFF00FF00).getPath());
        GifMakeActivity gif = gif(paths);
        // Taken before deleting so the path is still known for the final check.
        File made = new File(FileUtils.getPhotoCollagePath("animation")).listFiles()[0];
        click(gif, R.id.delete_btn);
        // Delete first opens a confirmation dialog; the file goes only after its positive button.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive);
        ok.performClick();
        waitFor(gif::isFinishing);
        assertFalse(made.exists());
    }
}
