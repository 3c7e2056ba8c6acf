/*
 * Hosts a HistoryPhotoFragment in the container view and switches between it and an empty layout
 * as the fragment's callback delivers photos. onCreate(Bundle) inflates the layout, binds the
 * views, sets up the toolbar and then attaches the fragment, so the bound views exist before the
 * callback touches them. The create button opens the image picker and closes this screen.
 */
package com.bramerel.image.picture.layout.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.fragment.HistoryPhotoFragment;

import java.util.List;

import me.iwf.photopicker.d.d;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    @BindView(R.id.title)
    TextView mSelectedTitle;
    @BindView(R.id.container)
    View mFragmentContainer;
    @BindView(R.id.create_btn)
    TextView mBtnCreate;
    @BindView(R.id.empty_layout)
    View mEmptyLayout;

    /**
     * Shares its name with the lifecycle onCreate(Bundle) but is a separate no-argument overload,
     * and the create button's click binding calls this one. finish() removes this screen, so going
     * back from the picker does not return here.
     */
    @OnClick(R.id.create_btn)
    public void onCreate() {
        startActivity(ImagePickerActivity.createIntent(this, "collage", -1L));
        finish();
    }

    private HistoryPhotoFragment photoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        ButterKnife.bind(this);

        setupToolbar();

        initFragment();
    }

    public void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(getString(R.string.entry_history));
    }

    /**
     * Looks up the fragment by the tag "tag" first, so one the fragment manager already holds, for
     * example after the activity is recreated, is reused rather than added twice. Only a newly
     * created fragment gets the callback and the add transaction.
     */
    private void initFragment() {
        photoFragment = (HistoryPhotoFragment) getSupportFragmentManager()
                .findFragmentByTag("tag");

        if (photoFragment == null) {
            photoFragment = HistoryPhotoFragment
                    .newInstance(false, true, true, 2, 1000, null, 1, "PhotoCollage");

            photoFragment
                    .setCallback(new d.b() {
                        @Override
                        public void a(List<me.iwf.photopicker.b.b> paths) {
                            mEmptyLayout.setVisibility(View.GONE);
                            if (photoFragment != null) {
                                photoFragment.onPhotosLoaded(paths);

                                // Visibility follows the fragment's photos size after it takes the
                                // list: with 0 photos the empty layout shows and the container
                                // hides, and with 1 or more it is the other way round.
                                mEmptyLayout.setVisibility(photoFragment.photos.size() > 0 ? View.GONE : View.VISIBLE);
                                mFragmentContainer.setVisibility(photoFragment.photos.size() > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    });

            // Uses the same tag that the lookup above searches for.
            getSupportFragmentManager().beginTransaction().add(R.id.container, photoFragment, "tag")
                    .show(photoFragment).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
