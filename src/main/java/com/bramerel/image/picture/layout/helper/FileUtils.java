/*
 * Path and file helpers, all static. Paths are built from Environment.getExternalStorageDirectory
 * with the PhotoCollage root, except in createFile, which takes a folder straight under external
 * storage. Sticker packs move through getStickerZipFile (the download target), unzipFile (extracts
 * beside it) and listStickerFiles (reads the extracted images, falling back to assets).
 * isImageFile is the one extension filter that all listing uses.
 */
package com.bramerel.image.picture.layout.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the app, all under the PhotoCollage folder of the external storage: saved images,
 * GIFs under PhotoCollage/animation, sticker packs under PhotoCollage/.resource/sticker/NAME
 * (downloaded as NAME.zip and unzipped beside it) and single hot stickers under
 * PhotoCollage/.resource/singleHotStickers. Built-in packs ship as assets under sticker/NAME.
 */
public class FileUtils {

    private static final String ROOT = "PhotoCollage";
    /**
     * Ends with a slash so a pack name can be appended directly, as listStickerFiles does.
     */
    private static final String STICKER_DIR = ".resource/sticker/";

    /**
     * The path of a name under the PhotoCollage folder.
     */
    public static String getPhotoCollagePath(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), ROOT), name).getPath();
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /**
     * A new, not yet written JPEG file named by the time, in a folder under external storage
     * ("PhotoCollage" for instance), created if missing.
     */
    public static File createImageFile(Context context, String folder) {
        return createFile(folder, ".jpg");
    }

    /**
     * A new, not yet written GIF file named by the time, in a folder under external storage.
     */
    public static File createAnimationFile(Context context, String folder) {
        return createFile(folder, ".gif");
    }

    private static File createFile(String folder, String extension) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        // Locale.US keeps the digits ASCII whatever the device language; a name already taken gets
        // _1, _2 and so on until a free one is found, so two saves in the same millisecond do not
        // collide.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, name + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + extension);
        }
        return file;
    }

    /**
     * Whether the name ends with an image extension (jpg, jpeg, png, and gif when gif is true).
     */
    public static boolean isImageFile(String name, boolean gif) {
        if (name == null) {
            return false;
        }
        // Lowercased with Locale.US so names like PHOTO.JPG match and the result does not depend
        // on the device language.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || (gif && lower.endsWith(".gif"));
    }

    /**
     * The zip a sticker pack downloads to, its folder made; null when it cannot be made.
     */
    public static File getStickerZipFile(Context context, String packName) {
        File dir = new File(getPhotoCollagePath(STICKER_DIR));
        // mkdirs is only tried when the folder is missing; if it fails, null is returned instead
        // of a file that cannot be written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, packName + ".zip");
    }

    /**
     * Unzips a file into the folder of its name without ".zip", beside it. Entries that would
     * land outside that folder are skipped.
     */
    public static void unzipFile(String zipPath) throws IOException {
        File zip = new File(zipPath);
        // The folder name drops a final .zip in any letter case: pack.ZIP unzips into pack beside
        // it.
        File target = new File(zip.getParentFile(), zip.getName().replaceFirst("(?i)\\.zip$", ""));
        // The trailing separator makes the prefix check match only paths inside the folder, so a
        // sibling such as pack2 does not pass as inside pack.
        String root = target.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve .. and links, so an entry such as ../x resolves outside
                // the root and is skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // in.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * The images of a sticker pack, sorted by name: the downloaded ones, or else those of the
     * built-in pack of that name as android_asset paths. Never null.
     */
    public static File[] listStickerFiles(Context context, String packName) {
        List<File> files = new ArrayList<>();
        // collectImages walks subfolders too, so images nested inside an unzipped pack are
        // included.
        collectImages(new File(getPhotoCollagePath(STICKER_DIR + packName)), files);
        // Asset names are used only when the download folder has no images at all; the two sources
        // are never mixed.
        if (files.isEmpty()) {
            try {
                AssetManager assets = context.getAssets();
                String[] names = assets.list("sticker/" + packName);
                if (names != null) {
                    for (String name : names) {
                        if (isImageFile(name, false)) {
                            // These relative paths name assets rather than files on disk.
                            files.add(new File("android_asset/sticker/" + packName, new File(name).getName()));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File[] result = files.toArray(new File[0]);
        // File sorts by path text, so for nested downloaded images the folder names decide the
        // order first.
        Arrays.sort(result);
        return result;
    }

    private static void collectImages(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    collectImages(child, out);
                } else if (isImageFile(child.getName(), false)) {
                    out.add(child);
                }
            }
        }
    }

    /**
     * The files of a resource folder (such as "singleHotStickers"), the folder made if missing.
     */
    public static File[] listFiles(Context context, String folder) {
        File dir = new File(getPhotoCollagePath(".resource/" + folder));
        // Made first so a new install lists an empty folder; the null check below still covers a
        // listing that fails.
        dir.mkdirs();
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

}
