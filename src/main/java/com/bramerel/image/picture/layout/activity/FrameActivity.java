/*
 * Hosts one fragment at a time in the content_frame container and chooses it from the launching
 * intent. handleIntent reads a fully qualified Fragment class name from the "class" extra and its
 * arguments from the "bundle" extra. showFragment then reuses a fragment already tagged with that
 * name or creates a new one, and replaceFragment swaps it in. This runs on first creation and on
 * every new intent, but not when the activity is recreated from saved state. The back key pops the
 * fragment back stack before leaving the activity, and activity results are passed on to attached
 * fragments.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bramerel.image.picture.layout.R;

import java.util.List;

public abstract class FrameActivity extends BaseActivity {
    /**
     * Set when an intent carries FLAG_ACTIVITY_NEW_TASK; nothing in this class resets it, so once
     * true it stays true for this instance.
     */
    private boolean fromNewTask = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null saved state is passed so that every new intent is handled and may replace the
        // shown fragment.
        handleIntent(intent, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when savedInstanceState is non-null, so a recreated activity keeps its restored
     * fragment instead of getting another one.
     */
    void handleIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (intent != null) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)
                    fromNewTask = true;
            }

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() == 0) {
            }

            // The fragment to show is passed by class name
            if (intent != null && intent.getStringExtra("class") != null) {
                String clazz = intent.getStringExtra("class");
                Bundle bundle = intent.getBundleExtra("bundle");
                intent.getData();
                try {
                    // Only ClassNotFoundException is caught here, and it is logged with nothing
                    // shown. The class name doubles as the tag, so asking for the same class again
                    // finds the existing fragment. animType 1 means no custom animation.
                    Class<? extends Fragment> cls = (Class<? extends Fragment>) Class.forName(clazz);
                    showFragment(cls, bundle, cls.getName(), false, 1);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void showFragment(Class<? extends Fragment> clazz, Bundle bundle, String tag, boolean backStack, int animType) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is being removed cannot be reused, so a fresh instance is built with the
        // given arguments; if creation throws, the method logs and shows nothing.
        if (f == null || f.isRemoving()) {
            try {
                f = Fragment.instantiate(this, clazz.getName(), bundle);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        replaceFragment(f, tag, backStack, animType);
    }

    public void replaceFragment(Fragment frag, String tag, boolean backStack, int animType) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (backStack)
                ft.addToBackStack("F#" + System.currentTimeMillis());
            List<Fragment> fragmentList = fm.getFragments();
            // Animation applies only when some fragment already exists, so the first fragment
            // appears without one; only animType 2, fading in and out both ways, is recognized.
            if (fragmentList != null && fragmentList.size() > 0) {
                switch (animType) {
                    case 2:
                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                }
            }

            ft.replace(R.id.content_frame, frag, tag);
            ft.commit();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An empty bundle is substituted if the system passes none.
        super.onSaveInstanceState(outState == null ? new Bundle() : outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment frag : fragmentList) {
                // The fragment list can hold null entries, and only fragments still attached
                // receive the result.
                if (frag != null && frag.isAdded()) {
                    frag.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
