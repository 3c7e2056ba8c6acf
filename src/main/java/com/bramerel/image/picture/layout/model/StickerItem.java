/*
 * Holds one sticker's url, file name and local path. load derives the last two from the url and
 * checks the disk for the file.
 */
package com.bramerel.image.picture.layout.model;

import android.content.Context;

import com.bramerel.image.picture.layout.helper.FileUtils;

import java.io.File;

/**
 * One sticker of a sticker list: a local file, or a hot sticker at a url that downloads to a
 * local file of the same name.
 */
public class StickerItem {
    public String url;
    public String name;
    public String localPath;
    public boolean downloaded;

    /**
     * Takes a hot sticker's url: its file name, the file it downloads to, and whether that file
     * is already there.
     */
    public void load(Context context, String url) {
        this.url = url;
        // The query or fragment is cut off first, so a url ending in "/packs/star.png?v=2" gives
        // the name "star.png".
        String path = url.replaceFirst("[?#].*$", "");
        this.name = path.substring(path.lastIndexOf('/') + 1);
        File dir = new File(FileUtils.getPhotoCollagePath(".resource/singleHotStickers"));
        // The folder is created if needed and the result is not checked. downloaded reflects the
        // file only as of this call.
        dir.mkdirs();
        File file = new File(dir, name);
        this.localPath = file.getPath();
        this.downloaded = file.exists();
    }
}
