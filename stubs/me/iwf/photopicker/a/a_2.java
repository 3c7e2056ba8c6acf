/* Small working replacement for the photo picker library (not served here). */
package me.iwf.photopicker.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.iwf.photopicker.b.b;

/** The folder list: each row is a folder's name and photo count; the chosen one is bold. */
public class a_2 extends BaseAdapter {
    private final Context context;
    private List<b> directories;
    private int selected;

    public a_2(Context context, List<b> directories) {
        this.context = context;
        this.directories = directories;
    }

    /** Marks the chosen folder. */
    public void a(int index) {
        selected = index;
    }

    /** Replaces the folders. */
    public void a(List<b> directories) {
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories == null ? 0 : directories.size();
    }

    @Override
    public b getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        b directory = getItem(position);
        int count = 0;
        for (me.iwf.photopicker.b.a_2 entry : directory.c()) {
            if (entry.b() != 3) {
                count++;
            }
        }
        row.setText(directory.b() + " (" + count + ")");
        row.setTextColor(Color.DKGRAY);
        row.setTypeface(position == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }
}
