/*
 * Runs the collage path from the picker to the saved file, and also exercises the layout panel,
 * the random button and piece selection on CollageProcessActivity. The photos are single flat
 * colours, so the saved JPEG can be checked by sampling the middle of each layout area and
 * comparing channels within a tolerance. getLayout gives these areas as fractions of the view.
 * collage() opens the screen and waits until the PuzzleView holds pieces, since they arrive after
 * the activity starts.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.bramerel.image.picture.layout.activity.CollageProcessActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CollageTest extends AppTest {

    private CollageProcessActivity collage(Intent intent) throws Exception {
        CollageProcessActivity collage = start(CollageProcessActivity.class, intent);
        PuzzleView puzzle = (PuzzleView) collage.findViewById(R.id.puzzle_view);
        waitFor(() -> puzzle.getPieceCount() > 0);
        return collage;
    }

    /** The colour at the middle of a layout area, in a bitmap of the collage. */
    private static int colourOf(Bitmap bitmap, RectF area) {
        // Areas are fractions from 0 to 1, so scaling by the bitmap size gives pixels; for
        // example, a centre of 0.25 on a 600-pixel width reads column 150.
        return bitmap.getPixel((int) (area.centerX() * bitmap.getWidth()), (int) (area.centerY() * bitmap.getHeight()));
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by up to 39 to absorb JPEG and scaling shifts; alpha is not
        // compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void aCollageMadeFromThePickerIsSavedAsAJpegAndShared() throws Exception {
        Map<String, Integer> colours = new HashMap<>();
        // Pure red, green and blue, so each photo differs from the others by 255 in at least two
        // channels.
        int[] rgb = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        for (int i = 0; i < 3; i++) {
            // Keyed by path so a layout area can later be matched to the colour of the photo in
            // it, whatever order the picker passes them in.
            colours.put(photo("p" + i + ".jpg", 60, 60, rgb[i]).getPath(), rgb[i]);
        }
        ImagePickerActivity picker = start(ImagePickerActivity.class, ImagePickerActivity.createIntent(app, "collage", -1L));
        // The grid holds one item beyond the three photos, which is why the taps go to positions 1
        // to 3.
        waitFor(() -> PickerTest.grid(picker).getAdapter() != null && PickerTest.grid(picker).getAdapter().getItemCount() == 4);
        for (int position = 1; position <= 3; position++) {
            PickerTest.tap(picker, position);
        }
        click(picker, R.id.btn_create);
        Intent create = next(picker);
        // The check below pairs the i-th path with the i-th layout area.
        List<String> paths = create.getStringArrayListExtra("photo_paths");
        CollageProcessActivity collage = collage(create);
        screenshot(collage, "collage");

        // The border bar is then set to 10 directly; setProgress notifies its listener with
        // fromUser false.
        click(collage, R.id.frame_entry);
        ((SeekBar) collage.findViewById(R.id.border_seekbar)).setProgress(10);
        click(collage, R.id.edit_btn_save);
        // Colour item 1 of the background list is then clicked, before the panel's save.
        click(collage, R.id.bg_entry);
        ((RecyclerView) collage.findViewById(R.id.color_recycle)).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(collage, R.id.edit_btn_save);
        click(collage, R.id.btn_save);
        // Saving completes after the click; finishing shows it is done and the next screen has
        // been started.
        waitFor(() -> collage.isFinishing());

        Intent share = next(collage);
        assertEquals(ProcessCompleteActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("from_save", false));
        File saved = new File(share.getStringExtra("image_path"));
        assertEquals("PhotoCollage", saved.getParentFile().getName());
        // The saved JPEG is decoded at its own size, and colourOf scales the fractional areas to
        // that size.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        List<RectF> layout = ((PuzzleView) collage.findViewById(R.id.puzzle_view)).getLayout();
        for (int i = 0; i < 3; i++) {
            // The tolerance still tells red, green and blue apart, because they differ by 255
            // where it allows only 39.
            assertTrue(near(colours.get(paths.get(i)), colourOf(jpeg, layout.get(i))));
        }
        // Pixel (2,2) lies in the corner, inside the border set above, and must come out black.
        assertTrue(near(Color.BLACK, jpeg.getPixel(2, 2)));
        // the saved collage closes the picker
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPanelsBackUndoesItsChangeAndRandomPicksAnotherLayout() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Black with a green channel of 28 times i, which gives 0, 28 and so on up to 224, so
            // all nine photos differ.
            paths.add(photo("q" + i + ".jpg", 30, 30, 0xFF000000 | (i * 28 << 8)).getPath());
        }
        CollageProcessActivity collage = collage(CollageProcessActivity.createIntent(app, paths));
        PuzzleView puzzle = (PuzzleView) collage.findViewById(R.id.puzzle_view);
        List<RectF> first = puzzle.getLayout();
        // Nine photos give nine layout areas.
        assertEquals(9, first.size());
        click(collage, R.id.layout_entry);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.operation_layout).getVisibility());
        ((RecyclerView) collage.findViewById(R.id.layout_recycle)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Item 1 of the layout list gives areas that differ from the first layout.
        assertNotEquals(first, puzzle.getLayout());
        click(collage, R.id.edit_btn_back);
        // Back restores exactly the earlier areas and closes the panel.
        assertEquals(first, puzzle.getLayout());
        assertEquals(View.GONE, collage.findViewById(R.id.operation_layout).getVisibility());
        click(collage, R.id.btn_random);
        assertNotEquals(first, puzzle.getLayout());
        // No piece is selected yet, so the piece bar is hidden.
        assertEquals(View.GONE, collage.findViewById(R.id.image_operation_layout).getVisibility());
        // Selecting piece 0 from code is enough to show the piece bar.
        puzzle.setHandlingPiece(0);
        View pieceBar = collage.findViewById(R.id.image_operation_layout);
        assertEquals(View.VISIBLE, pieceBar.getVisibility());
        // the random button stays clear of the piece's Rotate/Flip bar
        waitFor(() -> pieceBar.getHeight() > 0);
        // The button's bottom must be at or above the bar's top, so the two do not overlap
        // vertically.
        assertTrue(collage.findViewById(R.id.btn_random).getBottom() <= pieceBar.getTop());
    }
}
