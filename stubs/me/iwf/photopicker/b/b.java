/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.b;

import java.util.ArrayList;
import java.util.List;

/** A folder of photos. Two folders are equal when their ids and names are. */
public class b {
    /** Date labels that already have a header in this folder. */
    public List<String> a = new ArrayList<>();
    private String id;
    private String name;
    private String coverPath;
    private long dateAdded;
    private List<a_2> photos = new ArrayList<>();

    /** Sets the id. */
    public void a(String id) {
        this.id = id;
    }

    /** Sets the date added. */
    public void a(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /** Adds an entry. */
    public void a(a_2 photo) {
        photos.add(photo);
    }

    /** Replaces the entries. */
    public void a(List photos) {
        this.photos = photos;
    }

    /** Sets the cover path. */
    public void b(String coverPath) {
        this.coverPath = coverPath;
    }

    /** Sets the name. */
    public void c(String name) {
        this.name = name;
    }

    /** The name. */
    public String b() {
        return name;
    }

    /** The entries. */
    public List<a_2> c() {
        return photos;
    }

    /** The entries' paths, in the same order (null for headers). */
    public List<String> d() {
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (a_2 photo : photos) {
                paths.add(photo.c());
            }
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b)) {
            return false;
        }
        b other = (b) o;
        return eq(id, other.id) && eq(name, other.name);
    }

    private static boolean eq(String x, String y) {
        return x == null ? y == null : x.equals(y);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
