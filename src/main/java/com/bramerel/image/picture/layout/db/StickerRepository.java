/*
 * Merges two sources into one list of ResourceRecords. Built-in packs are found on each call by
 * listing the sticker asset folder; they are numbered in sorted name order and counted by the
 * images FileUtils finds for them. Downloaded packs live in one SQLite table, package, keyed by
 * raw_id. insert and delete touch only the table, while getAvailablePackages and containsPackage
 * consult both sources.
 */
package com.bramerel.image.picture.layout.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The sticker packs on the device: the built-in ones, shipped as assets under sticker/NAME (ids 1,
 * 2, ... in name order, icon the pack's first image), and the downloaded ones, kept in SQLite as
 * ResourceRecords under their stored ids.
 */
public class StickerRepository extends SQLiteOpenHelper {
    private static StickerRepository instance;
    private final Context context;

    private StickerRepository(Context context) {
        super(context, "stickers.db", null, 1);
        this.context = context;
    }

    /**
     * Built on the application context, so the shared helper holds no activity.
     */
    public static synchronized StickerRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StickerRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAvailablePackages reads cursor columns by index 0 to 10, so it relies on the column
        // order here.
        db.execSQL("CREATE TABLE package (raw_id INTEGER PRIMARY KEY, name TEXT, author TEXT, thumb_url TEXT, "
                + "preview_url TEXT, type INTEGER, size INTEGER, extra TEXT, item_count INTEGER, note TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The built-in packs, then the downloaded ones, oldest first.
     */
    public List<ResourceRecord> getAvailablePackages() {
        List<ResourceRecord> packages = builtInPackages();
        // Null selection and columns read every row and column; ordering by created_at ascending
        // puts the oldest downloads first.
        Cursor cursor = getReadableDatabase().query("package", null, null, null, null, null, "created_at");
        try {
            while (cursor.moveToNext()) {
                packages.add(new ResourceRecord(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5),
                        cursor.isNull(6) ? null : cursor.getLong(6), cursor.getString(7), cursor.getInt(8),
                        cursor.getString(9), cursor.getLong(10)));
            }
        } finally {
            cursor.close();
        }
        return packages;
    }

    private List<ResourceRecord> builtInPackages() {
        List<ResourceRecord> packages = new ArrayList<>();
        try {
            // a pack is a folder under sticker/ (some asset managers list the files inside too)
            Set<String> folders = new TreeSet<>();
            for (String entry : context.getAssets().list("sticker")) {
                // Keeping only the first path segment in a sorted set gives each folder once, in
                // name order, so the same assets always get ids 1, 2, and so on.
                folders.add(entry.split("/")[0]);
            }
            for (String name : folders) {
                File[] files = FileUtils.listStickerFiles(context, name);
                // The icon is an asset-relative path to the first of the sorted images; a pack
                // with no images gets null and an item count of 0.
                String icon = files.length > 0 ? "sticker/" + name + "/" + files[0].getName() : null;
                // The id is the list size plus one, so the first pack is 1.
                packages.add(new ResourceRecord((long) (packages.size() + 1), name, icon, null, null, 0, null, null,
                        files.length, null, 0L));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packages;
    }

    public boolean containsPackage(long storedId) {
        // Built-in ids are recomputed by listing the assets on every call, before the table is
        // queried.
        for (ResourceRecord record : builtInPackages()) {
            if (record.getRawId() == storedId) {
                return true;
            }
        }
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM package WHERE raw_id = ?",
                new String[]{String.valueOf(storedId)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void insert(ResourceRecord record) {
        ContentValues values = new ContentValues();
        values.put("raw_id", record.getRawId());
        values.put("name", record.getName());
        values.put("author", record.getAuthor());
        values.put("thumb_url", record.getThumbUrl());
        values.put("preview_url", record.getPreviewUrl());
        values.put("type", record.getType());
        values.put("size", record.getSize());
        values.put("extra", record.getExtra());
        values.put("item_count", record.getItemCount());
        values.put("note", record.getNote());
        values.put("created_at", record.getCreatedAt());
        // CONFLICT_REPLACE makes a second insert with the same raw_id replace the stored row
        // rather than fail.
        getWritableDatabase().insertWithOnConflict("package", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(ResourceRecord record) {
        getWritableDatabase().delete("package", "raw_id = ?", new String[]{String.valueOf(record.getRawId())});
    }
}
