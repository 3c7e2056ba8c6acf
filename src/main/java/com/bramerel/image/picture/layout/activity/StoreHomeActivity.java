/*
 * Shows the store as two swipeable tabs, each a StoreHomeFragment for the same user image path,
 * with type 0 under the "hot" title and type 1 under "all". onCreate binds the views, reads the
 * path from the intent, then builds the toolbar and the pager, and TabLayout takes its tab titles
 * from the adapter. The menu leads to the sticker manager, closing this screen, or to the camera.
 * Any TimestampEvent on the EventBus finishes the screen.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.event.TimestampEvent;
import com.bramerel.image.picture.layout.fragment.StoreHomeFragment;

import de.greenrobot.event.EventBus;

public class StoreHomeActivity extends BaseActivity {

    /**
     * Forwarded to both tab fragments and to the sticker manager.
     */
    private String userImagePath;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    TabFragmentAdapter pagerAdapter;

    /**
     * Same extra key that StickerManagerActivity reads, so either screen can open the other with
     * the path.
     */
    public static Intent createIntent(Context from, String userImagePath) {
        Intent intent = new Intent(from, StoreHomeActivity.class);
        intent.putExtra("store_user_img_path", userImagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_home);
        // Binding comes first because setupToolbar and setupViewPager use the bound views.
        ButterKnife.bind(this);
        readIntentExtras();
        setupToolbar();
        setupViewPager();
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            userImagePath = intent.getStringExtra("store_user_img_path");
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(getString(R.string.effects));
    }

    private void setupViewPager() {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // With only two pages, this keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called after the adapter is set, so the tabs are built from its getCount and
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls do not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_store_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_manager) {
            startActivity(StickerManagerActivity.createIntent(this, userImagePath));
            // Finishing here means the store is not left underneath the sticker manager; the
            // manager's footer opens a new store screen instead.
            finish();
        } else if (item.getItemId() == R.id.menu_camera) {
            startActivity(CameraActivity.createIntent(this, -1L));
        }

        // Handled and unhandled items alike return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TimestampEvent event) {
        if (null != event) finish();
    }

    public class TabFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Each fragment is created once and cached, so repeated getItem calls for a position
         * return the same instance; position 1 maps to type 1 and every other position to type 0.
         */
        private StoreHomeFragment fragmentType1;
        private StoreHomeFragment fragmentType0;

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            StoreHomeFragment fragment;
            if (position == 1) {
                if (fragmentType1 == null) {
                    fragmentType1 = StoreHomeFragment.newInstance(userImagePath, 1);
                }
                fragment = fragmentType1;
            } else {
                if (fragmentType0 == null) {
                    fragmentType0 = StoreHomeFragment.newInstance(userImagePath, 0);
                }
                fragment = fragmentType0;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 return null; getCount keeps requests to those two.
            String title = null;

            switch (position) {
                case 0:
                    title = getString(R.string.hot);
                    break;
                case 1:
                    title = getString(R.string.all);
                    break;
            }
            return title;
        }
    }
}
