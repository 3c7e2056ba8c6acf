/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.b;

/** One grid entry: a photo (type 1 a file, type 2 a drawable id) or a date header (type 3). */
public class a_2 {
    private int id;
    private String path;
    private int type;
    private String date;
    private int width;
    private int height;

    public a_2() {
    }

    public a_2(String path, int type, String date) {
        this.path = path;
        this.type = type;
        this.date = date;
    }

    public a_2(int id, String path) {
        this.id = id;
        this.path = path;
        this.type = 1;
    }

    /** Sets the type. */
    public void a(int type) {
        this.type = type;
    }

    /** Sets the date label. */
    public void a(String date) {
        this.date = date;
    }

    /** Sets the path. */
    public void b(String path) {
        this.path = path;
    }

    /** Sets the height. */
    public void b(int height) {
        this.height = height;
    }

    /** Sets the width. */
    public void c(int width) {
        this.width = width;
    }

    /** The date label. */
    public String a() {
        return date;
    }

    /** The type. */
    public int b() {
        return type;
    }

    /** The path. */
    public String c() {
        return path;
    }
}
