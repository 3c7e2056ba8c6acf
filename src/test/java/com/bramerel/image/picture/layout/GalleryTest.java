/*
 * Tests the history grid, the image viewer and the preview dialog over files written into the
 * PhotoCollage folder. saved() puts a flat-colour JPEG there, indexes it and gives it a distinct
 * modification time. The history tests check three things: only PhotoCollage files are listed,
 * including a GIF under animation; a recreated screen keeps one fragment attached to the new
 * activity; and an empty history leads to the picker. The viewer tests cover page order and the
 * counter, deleting through the confirm dialog, sharing, a given list, an image from another app's
 * URI, and a URI that cannot be resolved. The preview closes on a tap.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramerel.image.picture.layout.activity.HistoryActivity;
import com.bramerel.image.picture.layout.activity.ImageDisplayActivity;
import com.bramerel.image.picture.layout.activity.ImageEditActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.ImagePreviewDialogActivity;
import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;
import com.bramerel.image.picture.layout.helper.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** History, viewer and preview. */
public class GalleryTest extends AppTest {

    private File saved(String name, int color) throws Exception {
        File file = photo(new File(FileUtils.getPhotoCollagePath(name)), 40, 40, color);
        // Spreads modification times by name so that saved files differ in age; the low 16 bits of
        // the hash give up to 65535 seconds back, for example 16 seconds for a hash ending in
        // 0x0010.
        file.setLastModified(System.currentTimeMillis() - (name.hashCode() & 0xffff) * 1000L);
        return file;
    }

    @Test
    public void historyShowsTheSavedImagesAndOpensTheViewerOverThem() throws Exception {
        File one = saved("one.jpg", 0xFFFF0000);
        GifTestFiles.gif(new File(FileUtils.getPhotoCollagePath("animation/anim.gif")), app);
        // This photo sits in DCIM/Camera, outside PhotoCollage, so history must leave it out and
        // the count stays at two.
        photo("camera.jpg", 40, 40, 0xFF00FF00);
        HistoryActivity history = start(HistoryActivity.class, new Intent(app, HistoryActivity.class));
        RecyclerView grid = (RecyclerView) history.findViewById(R.id.rv_photos);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Waits until both holders are bound, not just counted, before reading their views.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        int gifs = 0;
        for (int i = 0; i < 2; i++) {
            gifs += grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.gif_tag).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Exactly one of the two items shows the GIF tag, whatever order they come in.
        assertEquals(1, gifs);
        assertEquals(View.GONE, history.findViewById(R.id.empty_layout).getVisibility());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent view = next(history);
        assertEquals(ImageDisplayActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives every listed path, so it pages through all of history and not just
        // the clicked image.
        assertEquals(2, view.getStringArrayListExtra("all_pic").size());
        assertTrue(view.getStringArrayListExtra("all_pic").contains(one.getPath()));
    }

    @Test
    public void aRecreatedHistoryKeepsOneListBuiltForTheNewScreen() throws Exception {
        saved("one.jpg", 0xFFFF0000);
        // recreate() below destroys and rebuilds the activity as a configuration change does,
        // passing on its saved state.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class)).setup();
        HistoryActivity first = controller.get();
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.rv_photos)).getAdapter().getItemCount() == 1);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        HistoryActivity second = controller.get();
        List<Fragment> fragments = new ArrayList<>(second.getSupportFragmentManager().getFragments());
        // The fragment manager's list can hold null entries, so those are dropped before counting.
        fragments.removeAll(java.util.Collections.singleton(null));
        // A single fragment means the rebuilt screen did not add a second list next to the
        // restored one.
        assertEquals(1, fragments.size());
        // The fragment's view must be inflated with the new activity as its context, not with the
        // destroyed one.
        assertSame(second, fragments.get(0).getView().getContext());
        // The restored list was built again for the new screen, and still holds the one saved
        // file.
        assertEquals(1, ((RecyclerView) second.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyHistoryOffersToCreate() throws Exception {
        HistoryActivity history = start(HistoryActivity.class, new Intent(app, HistoryActivity.class));
        // The empty layout appears only after the listing has found nothing.
        waitFor(() -> history.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        click(history, R.id.create_btn);
        Intent create = next(history);
        assertEquals(ImagePickerActivity.class.getName(), create.getComponent().getClassName());
        // The create button starts the picker in collage mode.
        assertEquals("collage", create.getStringExtra("action"));
    }

    @Test
    public void theViewerPagesTheFolderNewestFirstAndDeletes() throws Exception {
        File older = saved("a.jpg", 0xFFFF0000);
        File newer = saved("b.jpg", 0xFF0000FF);
        // Fixed times override the spread from saved(), so b is certainly the newer file.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        // With a null list the viewer pages the file's folder, and it opens on the file it was
        // given.
        ImageDisplayActivity viewer = start(ImageDisplayActivity.class, ImageDisplayActivity.createListIntent(app, older.getPath(), null));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Newest first puts b at page 0 and a at page 1, so the older file opens on page 1.
        assertEquals(1, pager.getCurrentItem());
        // The counter shows the page index plus one, over the page count.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.title)).getText().toString());

        click(viewer, R.id.btn_delete);
        // Delete asks first, and the dialog's positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> !older.exists());
        // The page goes only after the deletion completes, which is why this waits as well.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertTrue(newer.exists());

        // After the delete, the remaining page is the newer file, and that is what gets shared.
        click(viewer, R.id.btn_share);
        Intent share = next(viewer);
        assertEquals(ProcessCompleteActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra("image_path"));
        // The default of true makes a missing extra fail; sharing from the viewer sets from_save
        // to false.
        assertFalse(share.getBooleanExtra("from_save", true));
    }

    @Test
    public void theViewerOpensAListAnImageOfAnotherAppAndEditsIt() throws Exception {
        ArrayList<String> list = new ArrayList<>();
        list.add(saved("x.jpg", 0xFFFF0000).getPath());
        list.add(GifTestFiles.gif(new File(FileUtils.getPhotoCollagePath("animation/y.gif")), app).getPath());
        // The given list is used in its order, and the viewer opens on the GIF at index 1.
        ImageDisplayActivity viewer = start(ImageDisplayActivity.class, ImageDisplayActivity.createListIntent(app, list.get(1), list));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The pager's child order need not follow page order, so the child whose iv_gif is visible
        // is the one taken.
        View page = pager.getChildAt(1).findViewById(R.id.iv_gif).getVisibility() == View.VISIBLE ? pager.getChildAt(1) : pager.getChildAt(0);
        // The GIF is shown as a GifDrawable, not as a still image.
        assertTrue(((pl.droidsonroids.gif.GifImageView) page.findViewById(R.id.iv_gif)).getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
        page.findViewById(R.id.iv_gif).performClick();
        // Tapping the image hides the action bar.
        waitFor(() -> viewer.findViewById(R.id.action_bar_layout).getVisibility() == View.GONE);

        File other = photo("other.jpg", 40, 40, 0xFF00FF00);
        // insert returns a content URI for the file, which the ACTION_VIEW intent carries as
        // another app would.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values(other));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        ImageDisplayActivity external = start(ImageDisplayActivity.class, view);
        click(external, R.id.btn_edit);
        Intent edit = next(external);
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // The viewer resolves the content URI back to the file's path before handing it to the
        // editor.
        assertEquals(other.getPath(), edit.getStringExtra("image_path"));
    }

    @Test
    public void anImageThatCannotBeFoundShowsNoPagesAndItsButtonsDoNothing() throws Exception {
        // No provider is registered for this authority, so the image cannot be found.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://elsewhere/images/7"), "image/jpeg");
        ImageDisplayActivity viewer = start(ImageDisplayActivity.class, view);
        // An image that cannot be resolved gives no pages at all.
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        click(viewer, R.id.btn_edit);
        click(viewer, R.id.btn_share);
        // Neither edit nor share started another screen.
        assertNull(next(viewer));
        click(viewer, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming a delete with no image shown leaves the viewer open.
        assertFalse(viewer.isFinishing());
    }

    private static android.content.ContentValues values(File file) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        return values;
    }

    @Test
    public void thePreviewClosesOnATap() throws Exception {
        File image = saved("p.jpg", 0xFFFF0000);
        // The image path is the only extra the preview is given.
        Intent intent = new Intent(app, ImagePreviewDialogActivity.class).putExtra("image_path", image.getPath());
        ImagePreviewDialogActivity preview = start(ImagePreviewDialogActivity.class, intent);
        // The image loads after start, so the test waits for a drawable before tapping.
        waitFor(() -> ((android.widget.ImageView) preview.findViewById(R.id.image)).getDrawable() != null);
        click(preview, R.id.image);
        assertTrue(preview.isFinishing());
        ImagePreviewDialogActivity again = start(ImagePreviewDialogActivity.class, intent);
        // A second preview is closed by tapping outer_cover, the area around the image.
        click(again, R.id.outer_cover);
        assertTrue(again.isFinishing());
    }
}
