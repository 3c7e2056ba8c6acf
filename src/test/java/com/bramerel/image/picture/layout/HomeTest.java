/*
 * Checks the home screen's navigation: each entry, menu item and drawer row must start its screen,
 * with pickers carrying the "action" extra that selects their mode. Other tests cover the
 * double-back exit and the first-launch work of launcher shortcuts and the storage permission
 * request. Each test builds a fresh NewMainActivity through home and reads the intent each click
 * starts.
 */
package com.bramerel.image.picture.layout;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;

import com.bramerel.image.picture.layout.activity.CameraActivity;
import com.bramerel.image.picture.layout.activity.HistoryActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.NewMainActivity;
import com.bramerel.image.picture.layout.activity.SettingsActivity;
import com.bramerel.image.picture.layout.activity.StoreHomeActivity;
import com.bramerel.image.picture.layout.helper.SharedPrefs;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.support.v4.widget.DrawerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    private NewMainActivity home() {
        return start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
    }

    @Test
    public void entriesOpenTheirScreens() {
        NewMainActivity home = home();
        // Every click is followed by next before the following click, so each assertion reads the
        // intent of exactly that click.
        click(home, R.id.store_entry);
        assertEquals(StoreHomeActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.edit_entry);
        Intent edit = next(home);
        assertEquals(ImagePickerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("action"));
        click(home, R.id.collage_entry);
        assertEquals("collage", next(home).getStringExtra("action"));
        // The toolbar menu is driven by calling onOptionsItemSelected with a fake item rather than
        // by inflating the menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_camera));
        assertEquals(CameraActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void drawerOpensTheScreensNothingElseOpens() {
        NewMainActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // android.R.id.home is the toolbar's home button, which is expected to open the drawer.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer's slide is stepped by hand: 60 frames of 16 ms, about 0.96 s, each followed
        // by computeScroll to advance its scroller until the drawer is fully open.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(home, R.id.drawer_history);
        assertEquals(HistoryActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.drawer_gif);
        assertEquals("gif", next(home).getStringExtra("action"));
        click(home, R.id.drawer_settings);
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        NewMainActivity home = home();
        // The first back only shows the exit hint toast and keeps the screen; the second, sent at
        // once, falls inside the window and finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void shortcutsAreMadeOnceAndStorageIsAsked() {
        // Storage reading is denied so that launching home has to request it.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NewMainActivity home = home();
        assertTrue(SharedPrefs.getBoolean(app, "created_shortcut", false));
        // The first launch sends two install-shortcut broadcasts and records the created_shortcut
        // flag.
        assertEquals(2, shortcutBroadcasts());
        assertNotNull(Shadows.shadowOf(home).getLastRequestedPermission());
        // A second launch finds the flag already set, so the count stays at two.
        home();
        assertEquals(2, shortcutBroadcasts());
    }

    /**
     * Counts every install-shortcut broadcast the app has sent so far in this test, whichever
     * screen sent it.
     */
    private int shortcutBroadcasts() {
        int count = 0;
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
