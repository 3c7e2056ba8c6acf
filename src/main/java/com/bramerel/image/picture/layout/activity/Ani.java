/*
 * Keeps an intent passed in the target_intent extra and starts it on the second resume of this
 * activity, then finishes. As a result, the target opens only after this screen has been left and
 * returned to. The first resume only sets the resumed flag.
 */
package com.bramerel.image.picture.layout.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Ani extends Activity {
    /**
     * False until the first onResume, so the first resume never launches anything.
     */
    public boolean resumed;
    public Intent targetIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetIntent = getIntent().getParcelableExtra("target_intent");

    }

    // The target is launched on the second resume, then this activity closes
    @Override
    protected void onResume() {
        super.onResume();
        if(!resumed) {
            resumed = true;
        } else {
            startActivity(targetIntent);
            finish();
        }
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

        }

    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the held intent once the activity is destroyed.
        targetIntent = null;
    }
}
