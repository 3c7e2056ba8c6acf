package com.bramerel.image.picture.layout;

import android.content.Intent;

import com.bramerel.image.picture.layout.activity.*;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

public class ExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        NewMainActivity home = start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
        System.out.println(screenshot(home, "home"));
        File a = photo("a.jpg", 400, 300, 0xFFE53935);
        File b = photo("b.jpg", 300, 400, 0xFF1E88E5);
        File c = photo("c.jpg", 300, 300, 0xFF43A047);
        ImagePickerActivity picker = start(ImagePickerActivity.class, ImagePickerActivity.createIntent(app, "collage", -1));
        Thread.sleep(500);
        waitFor(() -> true);
        System.out.println(screenshot(picker, "picker"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(a.getPath()); paths.add(b.getPath()); paths.add(c.getPath());
        CollageProcessActivity collage = start(CollageProcessActivity.class, CollageProcessActivity.createIntent(app, paths));
        Thread.sleep(500);
        waitFor(() -> collage.findViewById(R.id.puzzle_loading).getVisibility() != android.view.View.VISIBLE);
        System.out.println(screenshot(collage, "collage"));
        ImageEditActivity edit = start(ImageEditActivity.class, ImageEditActivity.createIntent(app, a.getPath()));
        Thread.sleep(300);
        waitFor(() -> true);
        System.out.println(screenshot(edit, "edit"));
        StoreHomeActivity store = start(StoreHomeActivity.class, StoreHomeActivity.createIntent(app, ""));
        Thread.sleep(1500);
        waitFor(() -> true);
        Thread.sleep(1500);
        waitFor(() -> true);
        System.out.println(screenshot(store, "store"));
    }
}
