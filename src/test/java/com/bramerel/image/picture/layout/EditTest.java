/*
 * Covers the single-photo editor. Picking a photo opens ImageEditActivity, a grayscale filter is
 * applied, a Basic sticker is placed, and the saved file is checked for where the sticker landed.
 * Placement is measured as the box of red pixels as fractions of the photo's box. The same four
 * numbers can then be compared on the drawn StickerView, after the preview grows, and on the saved
 * JPEG. The static helpers take an AppTest instead of this, so they can run from any AppTest
 * subclass. A second test stops the server and checks that the hot page lists a sticker file
 * already on disk.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.image.picture.layout.activity.ImageEditActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntPredicate;

import jp.co.cyberagent.android.gpuimage.gpu.GPUImageView;
import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditTest extends AppTest {

    static ImageEditActivity editor(AppTest test, Intent intent) throws Exception {
        ImageEditActivity editor = test.start(ImageEditActivity.class, intent);
        // The photo loads after start; the editor is ready once its loading text is gone.
        test.waitFor(() -> editor.findViewById(R.id.loading_text).getVisibility() == View.GONE);
        return editor;
    }

    /** The sticker grid of the current sticker page, once it has stickers. */
    static RecyclerView stickers(AppTest test, ImageEditActivity editor) throws Exception {
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        RecyclerView[] grid = new RecyclerView[1];
        test.waitFor(() -> {
            // A null first child means the pager has not built any page yet.
            View page = pager.getChildAt(0) == null ? null : findCurrent(pager);
            grid[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
            // Also waits for the first holder to exist, so callers can click item 0 straight away.
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0
                    && grid[0].findViewHolderForAdapterPosition(0) != null;
        });
        return grid[0];
    }

    private static View findCurrent(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The current page is the child whose left edge matches the pager's scroll; for
            // example, page 1 at left 1080 when scrolled to 1080.
            if (child.getLeft() - pager.getScrollX() == 0) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aPhotoPickedInEditGetsAFilterAndAStickerAndIsSaved() throws Exception {
        File photo = photo("a.jpg", 120, 120, 0xFF0000FF);
        ImagePickerActivity picker = start(ImagePickerActivity.class, ImagePickerActivity.createIntent(app, "edit", -1L));
        // One photo plus one extra item gives two, with the photo at position 1.
        waitFor(() -> PickerTest.grid(picker).getAdapter() != null && PickerTest.grid(picker).getAdapter().getItemCount() == 2);
        PickerTest.tap(picker, 1);
        Intent edit = next(picker);
        // In edit mode a single tap opens the editor at once, carrying the photo's path.
        assertEquals(photo.getPath(), edit.getStringExtra("image_path"));
        ImageEditActivity editor = editor(this, edit);

        click(editor, R.id.filter_entry_btn);
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.filter_listView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(2) != null);
        // The row's filter_root is clicked, and row 2 must give grayscale, as the next line
        // checks.
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_root).performClick();
        GPUImageView gpu = (GPUImageView) editor.findViewById(R.id.gpuimage);
        assertEquals(GPUImageFilterType.GRAYSCALE, gpu.getFilter().getType());
        // edit_btn_save belongs to the open filter panel, while btn_save below saves the whole
        // image.
        click(editor, R.id.edit_btn_save);

        click(editor, R.id.sticker_entry_btn);
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        // hot stickers, then the built-in packs Basic and Dots

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Basic", pager.getAdapter().getPageTitle(1));
        // Passing false skips the scroll animation, so page 1 becomes current at once.
        pager.setCurrentItem(1, false);
        RecyclerView basic = stickers(this, editor);
        // Item 0 of Basic must be a red sticker, because every placement check looks for red
        // pixels.
        basic.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView stickerView = (StickerView) editor.findViewById(R.id.sticker_view);
        waitFor(() -> stickerView.getStickerCount() == 1);
        // The sticker's place as fractions of the photo, taken from what the view draws now.
        float[] put = redOnPhoto(drawn(stickerView));
        // The height with the sticker panel open, used to tell when hiding the panel has made the
        // preview taller.
        int panelOpen = stickerView.getHeight();
        // Hide grows the preview and the photo in it; the sticker goes with the photo
        click(editor, R.id.hide_sticker_btn);
        waitFor(() -> stickerView.getHeight() > panelOpen);
        // The fractions stay within 0.03 even though the photo is now drawn larger.
        assertPlace(put, redOnPhoto(drawn(stickerView)));
        screenshot(editor, "edit");

        click(editor, R.id.btn_save);
        // Finishing marks the save as done and the share screen as started.
        waitFor(editor::isFinishing);
        Intent share = next(editor);
        assertEquals(ProcessCompleteActivity.class.getName(), share.getComponent().getClassName());
        // the blue photo, with the red sticker of Basic wholly on it where it was put
        float[] saved = redOnPhoto(BitmapFactory.decodeFile(share.getStringExtra("image_path")));
        assertPlace(put, saved);
        // Left and top above 0, and right and bottom below 1, mean the red box lies strictly
        // inside the photo's box.
        assertTrue(saved[0] > 0 && saved[1] > 0 && saved[2] < 1 && saved[3] < 1);
    }

    @Test
    public void withoutTheServerTheHotPageListsTheHotStickersAlreadyDownloaded() throws Exception {
        // Stopped before the editor opens, so the hot list cannot come from the server.
        server.stop();
        // A PNG under .resource/singleHotStickers in the path FileUtils builds counts as a hot
        // sticker already downloaded.
        File hot = new File(FileUtils.getPhotoCollagePath(".resource/singleHotStickers/h1.png"));
        hot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(hot);
        // The content is a blank 20 by 20 bitmap; only the file's presence is checked.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageEditActivity editor = editor(this, ImageEditActivity.createIntent(app, photo("a.jpg", 60, 60, 0xFF0000FF).getPath()));
        click(editor, R.id.sticker_entry_btn);
        // Exactly one item, the file just written.
        assertEquals(1, stickers(this, editor).getAdapter().getItemCount());
    }

    private static Bitmap drawn(View view) {
        // The view must already be laid out, or its zero size would be rejected by createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertPlace(float[] expected, float[] actual) {
        for (int i = 0; i < 4; i++) {
            // The tolerance is 0.03 of the photo's box, for example 3 pixels on a photo 100 pixels
            // wide.
            assertEquals(expected[i], actual[i], 0.03f);
        }
    }

    /** The box of the red pixels as fractions of the photo's box (the pixels that are not black). */
    private static float[] redOnPhoto(Bitmap image) {
        // Both the blue photo and the red sticker count, so a sticker at the photo's edge stays
        // inside the box.
        int[] photo = box(image, pixel -> Color.blue(pixel) > 120 || Color.red(pixel) > 120);
        // Strong red with little blue matches the sticker and not the blue photo.
        int[] red = box(image, pixel -> Color.red(pixel) > 180 && Color.blue(pixel) < 100);
        float width = photo[2] - photo[0];
        float height = photo[3] - photo[1];
        // For example, a photo box from 10 to 110 and a red box from 35 to 60 on x give 0.25 and
        // 0.5.
        return new float[]{(red[0] - photo[0]) / width, (red[1] - photo[1]) / height,
                (red[2] - photo[0]) / width, (red[3] - photo[1]) / height};
    }

    private static int[] box(Bitmap image, IntPredicate wanted) {
        // Starts inverted, with the minimums at the far edge and the maximums at 0, so the first
        // match sets all four; with no match it stays inverted.
        int[] box = {image.getWidth(), image.getHeight(), 0, 0};
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (wanted.test(image.getPixel(x, y))) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    // Adding 1 makes right and bottom exclusive, so the width is right minus left.
                    box[2] = Math.max(box[2], x + 1);
                    box[3] = Math.max(box[3], y + 1);
                }
            }
        }
        return box;
    }
}
