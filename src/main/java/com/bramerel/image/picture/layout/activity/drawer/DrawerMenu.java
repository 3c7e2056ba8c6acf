/*
 * Wires the three drawer rows of the home screen to their screens through one click listener.
 * setup must run once the drawer's views exist; until then taps on the rows do nothing. Each click
 * first closes the drawer toward the start edge, then starts the activity picked by the clicked
 * view's id.
 */
package com.bramerel.image.picture.layout.activity.drawer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.HistoryActivity;
import com.bramerel.image.picture.layout.activity.ImagePickerActivity;
import com.bramerel.image.picture.layout.activity.SettingsActivity;

/**
 * The home screen's drawer: my creations, making a GIF and the settings. A choice closes the
 * drawer and opens its screen.
 */
public class DrawerMenu implements View.OnClickListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;

    public DrawerMenu(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    public void setup() {
        // findViewById searches the drawer layout, so the three rows must be inside it.
        drawerLayout.findViewById(R.id.drawer_history).setOnClickListener(this);
        drawerLayout.findViewById(R.id.drawer_gif).setOnClickListener(this);
        drawerLayout.findViewById(R.id.drawer_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so the drawer closes even for an id the switch does not handle.
        drawerLayout.closeDrawer(Gravity.START);
        switch (view.getId()) {
            case R.id.drawer_history:
                activity.startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case R.id.drawer_gif:
                activity.startActivity(ImagePickerActivity.createIntent(activity, "gif", -1L));
                break;
            case R.id.drawer_settings:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
        }
    }
}
