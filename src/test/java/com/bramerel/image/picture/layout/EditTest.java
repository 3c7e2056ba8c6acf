package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.image.picture.layout.activity.ImageEditActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.gpu.GPUImageView;
import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditTest extends AppTest {

    static ImageEditActivity editor(AppTest test, Intent intent) throws Exception {
        ImageEditActivity editor = test.start(ImageEditActivity.class, intent);
        test.waitFor(() -> editor.findViewById(R.id.loading_text).getVisibility() == View.GONE);
        return editor;
    }

    /** The sticker grid of the current sticker page, once it has stickers. */
    static RecyclerView stickers(AppTest test, ImageEditActivity editor) throws Exception {
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        RecyclerView[] grid = new RecyclerView[1];
        test.waitFor(() -> {
            View page = pager.getChildAt(0) == null ? null : findCurrent(pager);
            grid[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0
                    && grid[0].findViewHolderForAdapterPosition(0) != null;
        });
        return grid[0];
    }

    private static View findCurrent(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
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
        waitFor(() -> PickerTest.grid(picker).getAdapter() != null && PickerTest.grid(picker).getAdapter().getItemCount() == 2);
        PickerTest.tap(picker, 1);
        Intent edit = next(picker);
        assertEquals(photo.getPath(), edit.getStringExtra("image_path"));
        ImageEditActivity editor = editor(this, edit);

        click(editor, R.id.filter_entry_btn);
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.filter_listView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(2) != null);
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_root).performClick();
        GPUImageView gpu = (GPUImageView) editor.findViewById(R.id.gpuimage);
        assertEquals(GPUImageFilterType.GRAYSCALE, gpu.getFilter().getType());
        click(editor, R.id.edit_btn_save);

        click(editor, R.id.sticker_entry_btn);
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager);
        // hot stickers, then the built-in packs Basic and Dots

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Basic", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1, false);
        RecyclerView basic = stickers(this, editor);
        basic.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerView stickerView = (StickerView) editor.findViewById(R.id.sticker_view);
        waitFor(() -> stickerView.getStickerCount() == 1);
        click(editor, R.id.edit_btn_save);
        screenshot(editor, "edit");

        click(editor, R.id.btn_save);
        waitFor(editor::isFinishing);
        Intent share = next(editor);
        assertEquals(ProcessCompleteActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("image_path"));
        // the blue photo, with the red sticker of Basic on it
        int corner = saved.getPixel(2, saved.getHeight() - 3);
        assertTrue(Color.blue(corner) > 180 && Color.red(corner) < 80);
        int red = 0;
        for (int x = 0; x < saved.getWidth(); x += 2) {
            for (int y = 0; y < saved.getHeight(); y += 2) {
                int pixel = saved.getPixel(x, y);
                red += Color.red(pixel) > 180 && Color.blue(pixel) < 100 ? 1 : 0;
            }
        }
        assertTrue(red > 50);
    }
}
