/*
 * Loads one photo, lets the user filter it and lay stickers over it, then saves the result.
 * onCreate registers with EventBus (undone in onDestroy), wires the filter list and starts
 * LoadPhotoTask. That task decodes the photo in the background and puts it both in mOriginImage
 * and in the GPU image view. applyFilter swaps which of those two views is visible. Stickers
 * arrive as StickerSelectedEvent bitmaps from the sticker pages and live in mStickerView over the
 * photo. save combines the filtered photo with the stickers, mapped from view space onto its
 * pixels.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.ShimmerFrameLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.adapter.FilterAdapter;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.db.StickerRepository;
import com.bramerel.image.picture.layout.event.RefreshEvent;
import com.bramerel.image.picture.layout.event.SelectEvent;
import com.bramerel.image.picture.layout.event.StickerSelectedEvent;
import com.bramerel.image.picture.layout.event.TimestampEvent;
import com.bramerel.image.picture.layout.fragment.StickerFragment;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;
import com.bramerel.image.picture.layout.view.NoSwipeViewpager;
import com.xiaopo.flying.sticker.StickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jiang.android.scalabletabindicator.library.ScalableTabIndicator;
import jp.co.cyberagent.android.gpuimage.gpu.GPUImageView;
import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

/**
 * Edits one photo: a filter from the filter panel and stickers from the sticker panel (hot
 * stickers and one tab per sticker pack). A panel's save keeps its change and its back drops it.
 * Stickers stay on their place of the photo when the preview changes size. Save writes the
 * photo, filtered, with its stickers as a JPEG under PhotoCollage and opens the share screen.
 */
public class ImageEditActivity extends BaseActivity {

    @BindView(R.id.sticker_view)
    StickerView mStickerView;
    @BindView(R.id.viewpager_container)
    View mViewPageContainer;
    @BindView(R.id.viewpager)
    NoSwipeViewpager mViewPager;
    @BindView(R.id.tab_indicator)
    ScalableTabIndicator mTabIndicator;
    @BindView(R.id.progress_text)
    TextView mSaveProgressText;
    @BindView(R.id.save_cover)
    View mSaveCover;
    @BindView(R.id.sticker_loading)
    View mStickerLoadingLayout;
    @BindView(R.id.preview_image_layout)
    View mPreivewImageLayout;
    @BindView(R.id.btn_back)
    ImageView mBackBtn;
    @BindView(R.id.btn_save)
    View mSaveBtn;
    @BindView(R.id.btn_random)
    FloatingActionButton mFloatBtn;
    @BindView(R.id.add_btn)
    View mAddBtn;
    @BindView(R.id.add_btn_red_circle)
    View mAddBtnRedCircle;
    @BindView(R.id.preview_operation_layout)
    View mPreviewOperationLayout;
    @BindView(R.id.sticker_operation_layout)
    View mStickerOperationLayout;
    @BindView(R.id.edit_bottom_layout)
    View mEditBottomLayout;
    @BindView(R.id.actionbar_layout)
    View mActionLayout;
    @BindView(R.id.edit_action_name)
    TextView mEditActionName;
    @BindView(R.id.edit_btn_save)
    ShimmerFrameLayout mEditSaveBtn;
    @BindView(R.id.image_view_layout)
    View mImageLayout;
    @BindView(R.id.sticker_image)
    ImageView mStickerImage;
    @BindView(R.id.filter_listView)
    RecyclerView mFilterRecyclerView;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImage;
    @BindView(R.id.loading_text)
    TextView mLoadingText;
    @BindView(R.id.origin_image)
    ImageView mOriginImage;

    private String imagePath;
    /**
     * -1 means no store pack was passed. Any other value opens the sticker panel once the photo
     * loads and selects the pack with that id.
     */
    private long storeUserResId = -1;
    /**
     * Null until LoadPhotoTask succeeds; save does nothing while it is null.
     */
    private Bitmap photo;
    /**
     * Indexed by the random button, which never picks entry 0.
     */
    private final GPUImageFilterType[] filters = GPUImageFilterType.values();
    private GPUImageFilterType keptFilter = GPUImageFilterType.NONE;
    /**
     * filter is what is shown, while keptFilter is what a panel back returns to; only the panel's
     * save updates keptFilter.
     */
    private GPUImageFilterType filter = GPUImageFilterType.NONE;
    private FilterAdapter filterAdapter;
    /**
     * Sticker packs in pager order: pack i is page i + 1, and page 0 is the hot stickers.
     */
    private final List<ResourceRecord> packs = new ArrayList<>();
    /**
     * Sticker count when the current panel opened; dropChanges removes stickers until the count is
     * back to it.
     */
    private int stickersAtOpen;
    private final Random random = new Random();
    /**
     * Where the photo was last drawn, in the same coordinates as photoBounds; empty until the
     * first layout after loading.
     */
    private final RectF photoRect = new RectF();

    public static Intent createIntent(Context context, String path) {
        // -1 marks that no store pack was passed.
        return createIntent(context, path, -1L);
    }

    public static Intent createIntent(Context context, String path, long storeUserResId) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("store_user_res_id", storeUserResId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        imagePath = getIntent().getStringExtra("image_path");
        storeUserResId = getIntent().getLongExtra("store_user_res_id", -1L);

        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, filters, "filter");
        filterAdapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(jp.co.cyberagent.android.gpuimage.gpu.b gpuFilter, GPUImageFilterType type, int position) {
                // Only the filter type is used; applyFilter builds the filter itself.
                applyFilter(type);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        // Any layout of the plain image view, including a size change when panels open or close,
        // moves the stickers with the photo.
        mOriginImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                keepStickersOnPhoto();
            }
        });
        updateRedCircle();
        new LoadPhotoTask().execute();
    }

    @OnClick({R.id.btn_back, R.id.btn_save, R.id.btn_random, R.id.add_btn, R.id.edit_btn_save, R.id.sticker_entry_btn,
            R.id.edit_btn_back, R.id.filter_entry_btn, R.id.btn_apply, R.id.hide_sticker_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Finishes and posts SelectEvent, as the system back does when no panel is open.
                finish();
                EventBus.getDefault().post(new SelectEvent());
                break;
            case R.id.btn_save:
            case R.id.btn_apply:
                save();
                break;
            case R.id.filter_entry_btn:
                openPanel(mFilterRecyclerView, R.string.filter);
                // The random button is shown only with the filter panel, and closePanel hides it
                // again.
                mFloatBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.sticker_entry_btn:
                openStickers();
                break;
            case R.id.btn_random:
                // Adds 1 to an index below length - 1, so it ranges over 1 to length - 1: with 10
                // types it picks one of entries 1 to 9.
                applyFilter(filters[1 + random.nextInt(filters.length - 1)]);
                break;
            case R.id.hide_sticker_btn:
                // Closes without dropping anything, so the stickers and filter stay as they are.
                closePanel();
                break;
            case R.id.edit_btn_save:
                // Stickers need no keeping because they are already on the view; only the filter
                // is copied.
                keptFilter = filter;
                closePanel();
                break;
            case R.id.edit_btn_back:
                dropChanges();
                closePanel();
                break;
            case R.id.add_btn:
                startActivity(StoreHomeActivity.createIntent(this, imagePath));
                // The time is stored before updateRedCircle runs, so the circle hides at once.
                SharedPrefs.putLong(this, "last_click_store_enter_time", System.currentTimeMillis());
                updateRedCircle();
                break;
        }
    }

    /** The red circle shows once more than a day has passed since the store was last opened from here. */
    private void updateRedCircle() {
        // For example, a store visit 25 hours ago shows the circle, and one 23 hours ago hides it.
        boolean show = System.currentTimeMillis() - SharedPrefs.getLong(this, "last_click_store_enter_time")
                > DateUtils.DAY_IN_MILLIS;
        mAddBtnRedCircle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void applyFilter(GPUImageFilterType type) {
        filter = type;
        mGPUImage.setFilter(jp.co.cyberagent.android.gpuimage.util.type.a_2.a(this, type));
        // With no filter only the plain image shows. Otherwise the plain image becomes INVISIBLE,
        // not GONE, so it keeps its place and size and photoBounds can still measure the photo
        // from it.
        mGPUImage.setVisibility(type == GPUImageFilterType.NONE ? View.GONE : View.VISIBLE);
        mOriginImage.setVisibility(type == GPUImageFilterType.NONE ? View.VISIBLE : View.INVISIBLE);
        BehaviorTracker.recordBehavior(this, "imageeditpage", "filter");
    }

    private void openPanel(View panel, int nameRes) {
        mFilterRecyclerView.setVisibility(View.GONE);
        mViewPageContainer.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        mEditActionName.setText(nameRes);
        mPreviewOperationLayout.setVisibility(View.VISIBLE);
        mEditBottomLayout.setVisibility(View.GONE);
        // Counting here means each panel's back removes only the stickers added while it was open.
        stickersAtOpen = mStickerView.getStickerCount();
    }

    private void closePanel() {
        mFilterRecyclerView.setVisibility(View.GONE);
        mViewPageContainer.setVisibility(View.GONE);
        mFloatBtn.setVisibility(View.GONE);
        mPreviewOperationLayout.setVisibility(View.GONE);
        mEditBottomLayout.setVisibility(View.VISIBLE);
    }

    /** Drops the open panel's change: the filter kept before, and the stickers added since it opened. */
    private void dropChanges() {
        // The filter is reset only when it changed, and the list's selection is cleared with it.
        if (filter != keptFilter) {
            applyFilter(keptFilter);
            filterAdapter.clearSelection();
        }
        // Removes the current sticker until the count is back to the one taken at opening; when no
        // stickers were added the loop does not run.
        while (mStickerView.getStickerCount() > stickersAtOpen) {
            mStickerView.removeCurrentSticker();
        }
    }

    private void openStickers() {
        openPanel(mViewPageContainer, R.string.sticker);
        // Pages are built on the first opening only, and later openings keep the pager as it was.
        // The store pack is selected only when the pages are first built.
        if (mViewPager.getAdapter() == null) {
            loadPacks();
            if (storeUserResId != -1) {
                showPack(storeUserResId);
            }
        }
    }

    /** One page for hot stickers and one per sticker pack on the device. */
    private void loadPacks() {
        packs.clear();
        // The list is refilled in place because the pager adapter reads it on every call.
        packs.addAll(StickerRepository.getInstance(this).getAvailablePackages());
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new StickerPagerAdapter());
            mTabIndicator.setViewPager(mViewPager);
        } else {
            // The adapter returns POSITION_NONE, so this rebuilds every page against the new list.
            mViewPager.getAdapter().notifyDataSetChanged();
            mTabIndicator.notifyDataSetChanged();
        }
    }

    private void showPack(long packId) {
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getId() == packId) {
                // Adds one for the hot page: with packs whose ids are 7 and 9, showPack(9) goes to
                // page 2. An id that is not found leaves the page unchanged.
                mViewPager.setCurrentItem(i + 1);
                return;
            }
        }
    }

    public void onEventMainThread(StickerSelectedEvent event) {
        if (event != null && event.bitmap != null) {
            // Each selection adds one sticker; stickers added while a panel is open count toward
            // what its back removes.
            mStickerView.addSticker(event.bitmap);
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        // Ignored until the sticker panel has been opened once, since that first opening loads the
        // packs anyway.
        if (mViewPager.getAdapter() != null) {
            loadPacks();
        }
    }

    /** A pack applied in the store: its tab opens. */
    public void onEventMainThread(TimestampEvent event) {
        // The event's timeMillis is matched as a pack id. The panel is opened and the packs
        // reloaded so the new pack has a tab before it is selected.
        openPanel(mViewPageContainer, R.string.sticker);
        loadPacks();
        showPack(event.timeMillis);
    }

    @Override
    public boolean handleBackPressed() {
        // With a panel open, back drops that panel's change and stays on the screen.
        if (mPreviewOperationLayout.getVisibility() == View.VISIBLE) {
            dropChanges();
            closePanel();
            return true;
        }
        EventBus.getDefault().post(new SelectEvent());
        return super.handleBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void save() {
        // Ignored while a save runs or before the photo has loaded.
        if (SaveEditedImageTask.isSaving(mSaveCover) || photo == null) {
            return;
        }
        new SaveEditedImageTask(this, captureEditedPhoto(), mSaveCover, mSaveProgressText).execute();
        BehaviorTracker.recordBehavior(this, "imageeditpage", "save");
    }

    /** The photo, with the filter when one is on, and the stickers drawn at their place on it. */
    private Bitmap captureEditedPhoto() {
        // With a filter on, the GPU view's output is the base; otherwise the decoded photo itself
        // is.
        Bitmap base = filter == GPUImageFilterType.NONE ? photo : mGPUImage.getBitmapWithFilterApplied();
        RectF drawn = photoBounds();
        // With no stickers or no measured photo, the base goes out as it is, without a copy.
        if (mStickerView.getStickerCount() == 0 || drawn == null || drawn.isEmpty()) {
            return base;
        }
        // Draws on a mutable copy, so the photo held in photo and shown on screen is left
        // untouched.
        Bitmap edited = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(edited);
        Matrix toPhoto = new Matrix();
        // Maps the photo's view coordinates onto its pixels. A 1000 x 750 photo drawn from 0,100
        // to 1080,910 scales by 1000/1080, so a sticker at view x 540 lands at pixel x 500, and
        // view y 100 at pixel row 0.
        toPhoto.setRectToRect(drawn, new RectF(0, 0, edited.getWidth(), edited.getHeight()), Matrix.ScaleToFit.FILL);
        canvas.concat(toPhoto);
        mStickerView.drawStickers(canvas);
        return edited;
    }

    /** Where the photo is drawn in the sticker view, or null before it is shown. */
    private RectF photoBounds() {
        Drawable drawable = mOriginImage.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's own size, since the image matrix maps drawable pixels into
        // the view's content area.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(mOriginImage.getImageMatrix());
        // The image matrix is relative to the view's padded content, so the view's position in its
        // parent and its padding are added to reach parent coordinates.
        matrix.postTranslate(mOriginImage.getLeft() + mOriginImage.getPaddingLeft(), mOriginImage.getTop() + mOriginImage.getPaddingTop());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** When the photo is drawn at another place or size (a panel opened or closed), its stickers go with it. */
    private void keepStickersOnPhoto() {
        RectF drawn = photoBounds();
        if (drawn == null) {
            return;
        }
        // The first measure only records the rectangle; later ones move the stickers when it has
        // changed. For instance, a photo drawn 1080 wide and then redrawn 720 wide scales the
        // stickers by 2/3 into the new place.
        if (!photoRect.isEmpty() && !drawn.equals(photoRect)) {
            Matrix move = new Matrix();
            move.setRectToRect(photoRect, drawn, Matrix.ScaleToFit.FILL);
            mStickerView.transformStickers(move);
        }
        photoRect.set(drawn);
    }

    private class LoadPhotoTask extends OmAsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            mLoadingText.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Shares the collage screen's decoder, so the photo is at most 1024 on its longest
            // side; a missing path gives null.
            return imagePath == null ? null : CollageProcessActivity.decodePhoto(imagePath);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mLoadingText.setVisibility(View.GONE);
            // Without a photo there is nothing to edit, so the screen closes.
            if (bitmap == null) {
                finish();
                return;
            }
            photo = bitmap;
            mOriginImage.setImageBitmap(bitmap);
            // Both views get the same bitmap, so changing between no filter and a filter only
            // swaps visibility.
            mGPUImage.setImage(bitmap);
            // Opening from the store goes straight to the sticker panel with the store's pack
            // selected.
            if (storeUserResId != -1) {
                openStickers();
            }
        }
    }


    private class StickerPagerAdapter extends FragmentStatePagerAdapter {
        StickerPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Page 0 gets empty arguments; each other page gets its pack's id, sticker file paths
            // and type.
            if (position > 0) {
                ResourceRecord pack = packs.get(position - 1);
                ArrayList<String> paths = new ArrayList<>();
                for (File file : FileUtils.listStickerFiles(ImageEditActivity.this, pack.getName())) {
                    paths.add(file.getPath());
                }
                args.putLong("sticker_cat_id", pack.getId());
                args.putStringArrayList("sticker_path_list", paths);
                args.putInt("sticker_has_bg", pack.getType());
            }
            StickerFragment fragment = new StickerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return packs.size() + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reports pages as changed, so notifyDataSetChanged recreates every fragment
            // instead of keeping pages built from the old pack list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same offset as the pages: page 0 is the hot tab, and page i is
            // named after pack i - 1.
            return position == 0 ? getString(R.string.hot) : packs.get(position - 1).getName();
        }
    }
}
