/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.a;

import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.b.a_2;

/** An adapter over folders of photos (a) that keeps the picked paths (b_3). */
public abstract class b<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<me.iwf.photopicker.b.b> a = new ArrayList<>();
    protected List<String> b_3 = new ArrayList<>();
    private int currentDirectory = 0;

    /** The entries of the current folder. */
    public List<a_2> c() {
        return a.get(currentDirectory).c();
    }

    /** The picked paths. */
    public List<String> e() {
        return b_3;
    }

    /** Whether the entry is picked. */
    public boolean a(a_2 photo) {
        return b_3.contains(photo.c());
    }

    /** Picks or unpicks the entry. */
    public void b(a_2 photo) {
        if (!b_3.remove(photo.c())) {
            b_3.add(photo.c());
        }
    }

    /** Picks the entry if it is not picked. */
    public void c(a_2 photo) {
        if (!a(photo)) {
            b_3.add(photo.c());
        }
    }

    /** Clears the picks. */
    public void a() {
        b_3.clear();
    }

    /** Drops picks whose files are gone. */
    public void b() {
        Iterator<String> it = b_3.iterator();
        while (it.hasNext()) {
            String path = it.next();
            if (path == null || (path.contains(File.separator) && !new File(path).exists())) {
                it.remove();
            }
        }
    }

    /** Shows the folder at this index. */
    public void e(int index) {
        currentDirectory = index;
    }

    /** Replaces the folders. */
    public void a(List<me.iwf.photopicker.b.b> directories) {
        a = directories;
    }

    public void setPhotoDirectories(List<me.iwf.photopicker.b.b> directories) {
        a = directories;
        notifyDataSetChanged();
    }

    /** The paths of the current folder's entries. */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        if (a.size() > currentDirectory) {
            paths.addAll(a.get(currentDirectory).d());
        }
        return paths;
    }
}
