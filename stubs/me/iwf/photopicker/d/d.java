/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.d;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b.a_2;

/**
 * Loads the MediaStore's images, newest first, into folders: all photos first, then one folder
 * per bucket. GIFs are included when the arguments' SHOW_GIF is true.
 */
public class d {
    public interface b {
        void a(List<me.iwf.photopicker.b.b> directories);
    }

    public static void a(final FragmentActivity activity, Bundle args, final b callback) {
        final boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        activity.getSupportLoaderManager().initLoader(0, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                String mime = MediaStore.Images.Media.MIME_TYPE;
                String selection = mime + "=? or " + mime + "=? or " + mime + "=?" + (showGif ? " or " + mime + "=?" : "");
                String[] selectionArgs = showGif
                        ? new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}
                        : new String[]{"image/jpeg", "image/png", "image/jpg"};
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                List<me.iwf.photopicker.b.b> directories = new ArrayList<>();
                me.iwf.photopicker.b.b all = new me.iwf.photopicker.b.b();
                all.a("ALL");
                all.c("ALL");
                directories.add(all);
                if (data != null) {
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        int imageId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                        String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        me.iwf.photopicker.b.b directory = new me.iwf.photopicker.b.b();
                        directory.a(bucketId);
                        directory.c(name);
                        int index = directories.indexOf(directory);
                        if (index < 0) {
                            directory.b(path);
                            directories.add(directory);
                        } else {
                            directory = directories.get(index);
                        }
                        directory.a(new a_2(imageId, path));
                        all.a(new a_2(imageId, path));
                    }
                }
                if (all.c().size() > 0) {
                    all.b(all.c().get(0).c());
                }
                callback.a(directories);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }
}
