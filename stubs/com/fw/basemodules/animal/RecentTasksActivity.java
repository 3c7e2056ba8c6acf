/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.animal;

import android.support.v7.app.AppCompatActivity;

/** Base of the app's screens. */
public class RecentTasksActivity extends AppCompatActivity {
}
