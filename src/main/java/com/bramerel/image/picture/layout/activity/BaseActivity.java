/*
 * Common base for the app's screens. It picks a theme before the framework's onCreate, sets up the
 * support action bar, and forces portrait orientation and fullscreen. The first task-root screen
 * in the process runs one-time startup reporting, guarded by a static flag. Both the back key and
 * the home arrow go through handleBackPressed, which pops fragments first and otherwise finishes
 * the screen or opens the main activity.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import com.fw.basemodules.animal.RecentTasksActivity;
import com.bramerel.image.picture.layout.analytics.StatsReporter;
import com.bramerel.image.picture.layout.analytics.UsageTracker;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.receiver.UicaLoginReceiver;

public abstract class BaseActivity extends RecentTasksActivity
{
    /**
     * Because the flag is static, the startup work runs at most once per process, not once per
     * screen.
     */
    private static boolean initialized = false;

    /**
     * A positive EXTRA_THEME_ID wins. A value of 0 or a missing extra returns false, and onCreate
     * then falls back to getThemeResId.
     */
    private boolean applyThemeFromIntent(Intent intent)
    {
        if (intent != null)
        {
            themeId = intent.getIntExtra("EXTRA_THEME_ID", 0);
            if (themeId > 0)
            {
                setTheme(themeId);
                return true;
            }
        }
        return false;
    }


    public ActionBar getDefaultActionBar()
    {
        return initActionBar(true, null);
    }

    public ActionBar initActionBar(boolean showHomeAsUp, String title)
    {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            if (!TextUtils.isEmpty(title))
                actionbar.setTitle(title);
            actionbar.setDisplayShowCustomEnabled(false);
        }
        return actionbar;
    }

    /**
     * Only a task-root activity triggers the reports. A screen opened inside an existing task
     * skips them without setting the flag, so a later task root can still run them.
     */
    private void initOnce()
    {
        if (isTaskRoot())
        {
            if (!initialized)
            {
                initialized = true;
                StatsReporter.reportLogin(this);
                UsageTracker.getInstance(this).trackLogin();
                new UicaLoginReceiver().scheduleAlarm(this);
                // Records the entry time, in epoch milliseconds, under last_enter_app_time.
                SharedPrefs.putLong(this, "last_enter_app_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns true only when getBackStackEntryCount() is positive and popBackStack() is called. Otherwise it
     * returns false after finishing this screen, or after opening the main activity when this is
     * the task root and not NewMainActivity.
     */
    public boolean handleBackPressed()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            fragmentManager.popBackStack();
            return true;
        } else
        {
            if ((this instanceof NewMainActivity) || !isTaskRoot())
                finish();
            else
                NetworkUtils.launchMainActivity(this);
            return false;
        }
    }

    /**
     * Subclasses override this to supply a default theme. A result of 0 means setTheme is not
     * called and the manifest theme stays.
     */
    public int getThemeResId()
    {
        return 0;
    }

    protected void onCreate(Bundle bundle)
    {
        // The theme must be set before super.onCreate so that it applies to the views inflated
        // afterwards.
        if (!applyThemeFromIntent(getIntent()))
        {
            themeId = getThemeResId();
            if (themeId > 0)
                setTheme(themeId);
        }
        super.onCreate(bundle);
        setupActionBar();
        initOnce();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fullscreen is applied on every screen after the action bar setup and the startup work.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here only when handleBackPressed returns true.
        if (keyCode != KeyEvent.KEYCODE_BACK || !handleBackPressed())
            return super.onKeyDown(keyCode, event);
        else
            return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        default:
            break;

        case android.R.id.home:
            // The home arrow runs the back handling, and the method then returns true whatever the
            // outcome. Any other item also returns true, so this base class marks every item as
            // handled.
            if(handleBackPressed()) {

            }
            break;
        }
        return true;
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void setupActionBar()
    {
        getDefaultActionBar();
    }

    /**
     * Theme chosen in onCreate, either from the intent extra or from getThemeResId.
     */
    private int themeId;

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
