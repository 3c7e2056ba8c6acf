/*
 * Tests the photo picker in its collage, gif and edit modes. picker starts the screen for one mode
 * and waits until the grid's adapter has items, since photos load asynchronously; tap then works
 * by adapter position, where position 0 is a date header in these runs. grid and tap are static so
 * GifTest can reuse them to pick photos. Selections are checked through the count in
 * selected_title and the intents that create, camera and taps start.
 */
package com.bramerel.image.picture.layout;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramerel.image.picture.layout.activity.CameraActivity;
import com.bramerel.image.picture.layout.activity.GifMakeActivity;
import com.bramerel.image.picture.layout.activity.ImageEditActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PickerTest extends AppTest {

    private ImagePickerActivity picker(String action) throws Exception {
        final ImagePickerActivity picker = start(ImagePickerActivity.class, ImagePickerActivity.createIntent(app, action, -1L));
        // Waiting for a non-null adapter with items keeps taps from running before the photos are
        // loaded.
        waitFor(() -> grid(picker).getAdapter() != null && grid(picker).getAdapter().getItemCount() > 0);
        return picker;
    }

    static RecyclerView grid(ImagePickerActivity picker) {
        return (RecyclerView) picker.findViewById(R.id.list);
    }

    /** Taps the grid item at this adapter position. */
    static void tap(ImagePickerActivity picker, int position) {
        RecyclerView grid = grid(picker);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and the looper idled for layout before clicking; the second idle lets
        // work posted by the click run.
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photosUnderDateHeadersArePickedAndCreateOpensTheCollage() throws Exception {
        File a = photo("a.jpg", 40, 30, 0xFFFF0000);
        File b = photo("b.jpg", 40, 30, 0xFF00FF00);
        ImagePickerActivity picker = picker("collage");
        // one date header, then the two photos
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        assertEquals(3, grid(picker).getAdapter().getItemViewType(0));
        tap(picker, 1);
        tap(picker, 2);
        // The title shows the selection count as text.
        assertEquals("2", ((TextView) picker.findViewById(R.id.selected_title)).getText().toString());
        click(picker, R.id.btn_create);
        ArrayList<String> paths = next(picker).getStringArrayListExtra("photo_paths");
        assertEquals(2, paths.size());
        assertTrue(paths.contains(a.getPath()) && paths.contains(b.getPath()));
        click(picker, R.id.camera_btn);
        assertEquals(CameraActivity.class.getName(), next(picker).getComponent().getClassName());
    }

    @Test
    public void aPickBeyondTheModesMaximumIsRefused() throws Exception {
        // Ten photos, one more than the collage mode accepts.
        for (int i = 0; i < 10; i++) {
            photo("p" + i + ".jpg", 20, 20, 0xFF000000 + i);
        }
        ImagePickerActivity picker = picker("collage");
        for (int position = 1; position <= 10; position++) {
            tap(picker, position);
        }
        // The tenth tap is refused with a toast naming the limit of 9, and the count stays at 9.
        assertEquals(picker.getString(R.string.beyond_max_count, 9), ShadowToast.getTextOfLatestToast());
        assertEquals("9", ((TextView) picker.findViewById(R.id.selected_title)).getText().toString());
    }

    @Test
    public void aGifNeedsTwoPhotos() throws Exception {
        photo("a.jpg", 20, 20, 0xFFFF0000);
        photo("b.jpg", 20, 20, 0xFF0000FF);
        ImagePickerActivity picker = picker("gif");
        tap(picker, 1);
        // One photo is not enough for a GIF: create starts nothing and shows the at-least toast.
        click(picker, R.id.btn_create);
        assertNull(next(picker));
        assertEquals(picker.getString(R.string.selected_at_least), ShadowToast.getTextOfLatestToast());
        tap(picker, 2);
        click(picker, R.id.btn_create);
        assertEquals(GifMakeActivity.class.getName(), next(picker).getComponent().getClassName());
    }

    @Test
    public void foldersFilterThePhotos() throws Exception {
        photo("a.jpg", 20, 20, 0xFFFF0000);
        // The second photo goes to the public Pictures folder, so the two photos sit in two
        // folders.
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.jpg"), 20, 20, 0xFF0000FF);
        ImagePickerActivity picker = picker("collage");
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        // Tapping the toolbar title opens the folder list.
        click(picker, R.id.toolbar_title);
        ListView folders = (ListView) picker.findViewById(R.id.rv_directory);
        // 0 is View.VISIBLE; after a folder is chosen the list turns 8, View.GONE.
        assertEquals(0, folders.getVisibility());
        // all photos, then the two folders
        assertEquals(3, folders.getAdapter().getCount());
        // Position 1 is the first real folder, holding one of the two photos, so the grid drops to
        // one header plus one photo.
        folders.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(8, folders.getVisibility());
        assertEquals(2, grid(picker).getAdapter().getItemCount());
        // The expected title comes from the adapter item rather than a fixed name, so the check
        // holds whichever folder is listed first.
        String folder = ((me.iwf.photopicker.b.b) folders.getAdapter().getItem(1)).b();
        assertEquals(folder, ((TextView) picker.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void inEditATapOpensTheEditorAndALongPressOffersDelete() throws Exception {
        File a = photo("a.jpg", 20, 20, 0xFFFF0000);
        File b = photo("b.jpg", 20, 20, 0xFF0000FF);
        ImagePickerActivity picker = picker("edit");
        // In edit mode a tap opens the editor instead of selecting.
        tap(picker, 1);
        assertEquals(ImageEditActivity.class.getName(), next(picker).getComponent().getClassName());
        grid(picker).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        ListView rows = (ListView) menu.getContentView();
        // The long-press menu's second row must be the delete entry.
        assertEquals(picker.getString(R.string.ad_delete), rows.getAdapter().getItem(1));
        rows.performItemClick(null, 1, 1);
        // one file goes, and the grid drops it
        waitFor(() -> a.exists() != b.exists() && grid(picker).getAdapter().getItemCount() == 2);
    }
}
