package com.bramerel.image.picture.layout;

import android.app.Activity;
import android.content.Intent;

import com.bramerel.image.picture.layout.activity.NewMainActivity;
import com.bramerel.image.picture.layout.helper.SharedPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher's intent opens the splash, which hands over after 3.5 s. Prints the
 * screen reached and a PNG of it.
 */
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        assertTrue(SharedPrefs.getLong(app, "open_app_time") > 0);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        Intent next = next(splash);
        Activity reached = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        File png = screenshot(reached, "start");
        System.out.println("Reached: " + reached.getClass().getName());
        System.out.println("Screen: " + png.getAbsolutePath());
        assertEquals(NewMainActivity.class, reached.getClass());
        assertTrue(splash.isFinishing());
    }
}
