/*
 * Stand-in for the device's media provider (MediaStore images), which the host here does not
 * have. It keeps image rows in SQLite, fills the columns the provider derives from a file (size,
 * type, dimensions, bucket, dates), and indexes or drops a file when the app asks the media
 * scanner for it (ACTION_MEDIA_SCANNER_SCAN_FILE). Its cursors watch the queried address, which
 * every change notifies. A run registers it under the authority "media" and registers
 * scanReceiver().
 */
package device;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table is kept only in memory, so every row is lost when the process ends; the
        // device's media provider keeps its rows across runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, "
                + "mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, bucket_id TEXT, bucket_display_name TEXT, "
                + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    /** Indexes a scanned file, or removes its row when the file is gone. */
    public static BroadcastReceiver scanReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri uri = intent.getData();
                if (uri == null || uri.getPath() == null) {
                    return;
                }
                File file = new File(uri.getPath());
                if (file.isFile()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                }
            }
        };
    }

    /** A uri ending in a row id stands for that row alone. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Given values win over the ones taken from the file. */
    @Override
    public Uri insert(Uri uri, ContentValues given) {
        File file = new File(given.getAsString(MediaStore.Images.Media.DATA));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        String name = file.getName().toLowerCase(Locale.US);
        String parent = file.getParentFile() == null ? "" : file.getParentFile().getPath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, bounds.outWidth);
        values.put(MediaStore.Images.Media.HEIGHT, bounds.outHeight);
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(parent).getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        // DATE_TAKEN here is always the file's modification time in milliseconds, whereas the
        // device's media scanner reads it from a photo's EXIF date when the file has one.
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.putAll(given);
        long id = db.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike query, this ignores a row id at the end of the uri, so only the selection decides
        // which rows go; the device's provider deletes just the row that such a uri names.
        int count = db.delete("images", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, a trailing row id in the uri is ignored here, whereas the device's
        // provider would change only that row.
        int count = db.update("images", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }
}
