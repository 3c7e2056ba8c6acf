/*
 * Holds one sticker-pack preview as either a file path or a url, with the constructor chosen by
 * argument order. The field a constructor does not set stays null.
 */
package com.bramerel.image.picture.layout.sticker;

/**
 * A preview image of a sticker pack: a local file (type 1) or a url (type 2).
 */
public class PreviewItem {
    private final int type;
    private String path;
    private String url;

    public PreviewItem(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public PreviewItem(String url, int type) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
