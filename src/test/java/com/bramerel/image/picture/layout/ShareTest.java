package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.View;

import com.bramerel.image.picture.layout.activity.ProcessCompleteActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppTest {

    /** An app that takes shared images (this app itself is installed already). */
    private void install(String packageName) {
        if (!packageName.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, resolve);
    }

    @Test
    public void theSavedFlowDrawsTheCheckMarkThenOffersInstalledAppsAndTheChooser() throws Exception {
        File image = photo("saved.jpg", 50, 50, 0xFF00FF00);
        install("com.whatsapp");
        install("com.facebook.katana");
        install("org.example.mail");
        install(app.getPackageName());
        ProcessCompleteActivity share = start(ProcessCompleteActivity.class,
                ProcessCompleteActivity.createSavedIntent(app, image.getPath()));
        assertEquals(View.VISIBLE, share.findViewById(R.id.saved_info_layout).getVisibility());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.image).getVisibility());
        // the check mark draws itself frame by frame, then the tip and the image follow
        View hook = share.findViewById(R.id.hook_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(hook.getWidth(), hook.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            hook.draw(canvas);
        }
        waitFor(() -> share.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.saved_info_layout).getVisibility());
        screenshot(share, "share");

        assertEquals(View.VISIBLE, share.findViewById(R.id.share_by_ws).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_by_fb).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_by_ig).getVisibility());
        click(share, R.id.share_by_ws);
        Intent whatsapp = next(share);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        click(share, R.id.share_by_more);
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        StringBuilder offered = new StringBuilder(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        for (Parcelable extra : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            offered.append(' ').append(((Intent) extra).getPackage());
        }
        assertTrue(offered.toString().contains("com.whatsapp") && offered.toString().contains("org.example.mail"));
        assertTrue(!offered.toString().contains("facebook") && !offered.toString().contains(app.getPackageName()));
        click(share, R.id.btn_done);
        assertTrue(share.isFinishing());
    }

    @Test
    public void theFirstCollageCostIsTrackedOnce() throws Exception {
        File image = photo("saved.jpg", 50, 50, 0xFF00FF00);
        ProcessCompleteActivity first = start(ProcessCompleteActivity.class, ProcessCompleteActivity.createUnsavedIntent(app, image.getPath()));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
        start(ProcessCompleteActivity.class, ProcessCompleteActivity.createUnsavedIntent(app, image.getPath()));
        waitFor(() -> costs() >= 1);
        Thread.sleep(500);
        assertEquals(1, costs());
    }

    private int costs() {
        int costs = 0;
        for (replacement.ReplacementServer.Received received : server.received("/log/foobar")) {
            costs += received.body.contains("FirstCollageCost") ? 1 : 0;
        }
        return costs;
    }
}
