/*
 * Exercises the app's notifications: each check in NotificationHelper is started with an Answer,
 * which records whether it posted ("shown") or declined ("skipped"), and the posted notification
 * is then looked up by id in the shadow NotificationManager. tap reads the intent behind a
 * notification's content PendingIntent without firing it, so tests can check which screen and
 * extras it would open. Some checks finish later on another thread, hence the waits on the Answer
 * or on the posted notification.
 */
package com.bramerel.image.picture.layout;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramerel.image.picture.layout.activity.CollageProcessActivity;
import com.bramerel.image.picture.layout.activity.ImageDisplayActivity;
import com.bramerel.image.picture.layout.activity.NewMainActivity;
import com.bramerel.image.picture.layout.activity.StoreResourceDetailActivity;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.notification.NewPicNotifier;
import com.bramerel.image.picture.layout.notification.NotificationHelper;
import com.fw.basemodules.ad.notify.NotifyCallback;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTest extends AppTest {

    /** Remembers what a check answered. */
    private static class Answer implements NotifyCallback {
        /**
         * Stays null until the check calls back, which is what the waits poll for.
         */
        String result;

        @Override
        public void onShown() {
            result = "shown";
        }

        @Override
        public void onSkipped() {
            result = "skipped";
        }
    }

    /**
     * Returns null while nothing is posted under this id, so it also serves as a poll condition.
     */
    private Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getNotification(id);
    }

    /** The screen a tap on the notification opens. */
    private Intent tap(Notification notification) {
        // The shadow keeps the Intent the PendingIntent was built from; nothing is actually sent.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aNewStickerPackIsAnnouncedAndOpensItsDetail() throws Exception {
        Answer answer = new Answer();
        new NotificationHelper().startStickerCheck(app, answer);
        waitFor(() -> posted(118) != null);
        assertEquals("shown", answer.result);
        Intent detail = tap(posted(118));
        assertEquals(StoreResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra falls back to 0 when the id extra is missing, which fails this check.
        assertTrue(detail.getLongExtra("id", 0) > 100);
        assertEquals("notification_bar", detail.getStringExtra("notify_type"));
    }

    @Test
    public void theComeBackNoticeWaitsADayAfterTheLastVisit() throws Exception {
        Answer recent = new Answer();
        // A visit just now must make the come-back check skip.
        SharedPrefs.putLong(app, "last_enter_app_time", System.currentTimeMillis());
        new NotificationHelper().checkAwakeNotification(app, recent);
        assertEquals("skipped", recent.result);
        Answer away = new Answer();
        // 25 * 60 * 60 * 1000 = 90,000,000 ms, an hour more than a day, so this check must post.
        SharedPrefs.putLong(app, "last_enter_app_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        new NotificationHelper().checkAwakeNotification(app, away);
        assertEquals("shown", away.result);
        Intent home = tap(posted(119));
        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void recentCameraPhotosAreOfferedAsACollage() throws Exception {
        Answer one = new Answer();
        // With only one recent photo the collage check declines.
        photo("a.jpg", 30, 30, 0xFFFF0000);
        new NotificationHelper().startCollageCheck(app, one);
        waitFor(() -> one.result != null);
        assertEquals("skipped", one.result);

        // Two more photos make three, and the offer must carry all three paths.
        photo("b.jpg", 30, 30, 0xFF00FF00);
        photo("c.jpg", 30, 30, 0xFF0000FF);
        Answer three = new Answer();
        new NotificationHelper().startCollageCheck(app, three);
        waitFor(() -> three.result != null);
        assertEquals("shown", three.result);
        Intent collage = tap(posted(117));
        List<String> paths = collage.getStringArrayListExtra("photo_paths");
        assertEquals(3, paths.size());
        // Opening the notification's own intent proves the collage screen accepts it: one puzzle
        // piece per path.
        CollageProcessActivity screen = start(CollageProcessActivity.class, collage);
        PuzzleView puzzle = (PuzzleView) screen.findViewById(R.id.puzzle_view);
        waitFor(() -> puzzle.getPieceCount() == 3);
    }

    @Test
    public void aRecentPictureThatCannotBeReadStillLetsTheCollageBeOffered() throws Exception {
        photo("a.jpg", 30, 30, 0xFFFF0000);
        // c.jpg sits in the same folder as b.jpg but holds only three bytes, which no decoder
        // reads as an image.
        File broken = new File(photo("b.jpg", 30, 30, 0xFF00FF00).getParentFile(), "c.jpg");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // The broken file is indexed like the real photos, so the check sees three recent
        // pictures.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DATA, broken.getPath());
        app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Answer answer = new Answer();
        new NotificationHelper().startCollageCheck(app, answer);
        waitFor(() -> answer.result != null);
        assertEquals("shown", answer.result);
        // The unreadable picture is still counted and offered among the three paths.
        assertEquals(3, tap(posted(117)).getStringArrayListExtra("photo_paths").size());
    }

    @Test
    public void aNewPictureIsAnnouncedAndOpensTheViewer() throws Exception {
        File picture = photo("new.jpg", 30, 30, 0xFFFF0000);
        NewPicNotifier.showNewPicNotification(app, picture.getPath());
        waitFor(() -> posted(115) != null);
        Intent viewer = tap(posted(115));
        assertEquals(ImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer must get the exact path passed to showNewPicNotification.
        assertEquals(picture.getPath(), viewer.getStringExtra("image_path"));
    }
}
