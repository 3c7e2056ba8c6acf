/*
 * Shows images full screen in a ViewPager, one page per image, with a top and a bottom bar that
 * slide away and back on tap. The list comes either from a string list passed in the intent or,
 * when none is given, from a scan of the folder holding the opened image, and the pager starts on
 * that image's index. currentPosition, updated by page scrolls, is the shared cursor that delete,
 * edit and share read to pick the current path. Delete asks for confirmation, runs a
 * DeleteFilesTask on that one path and then rebuilds the pager or closes the screen.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.helper.DialogFactory;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.task.DeleteFilesTask;
import com.bramerel.image.picture.layout.view.DialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageDisplayActivity extends BaseActivity {
    /**
     * Path the screen was opened on: taken from the data URI for a typed ACTION_VIEW intent,
     * otherwise from the image_path extra, and it may stay null.
     */
    private String imagePath;
    /**
     * Index into imageItems of the page last reported by onPageScrolled; edit, share and delete
     * each check it against the list size before using it.
     */
    private int currentPosition;

    /**
     * Starts false and toggleBars flips it on every call, so it is true after the bars have slid
     * out and false after they slide back in.
     */
    private boolean barsVisible = false;

    /**
     * lastModified is filled only for items found by the folder scan, where it sets the order;
     * items from the intent list keep 0.
     */
    private class ImageItem {
        public String path;
        public long lastModified;
    }

    /**
     * Makes visibility match the animation: a view being shown becomes VISIBLE when the slide-in
     * starts so it can be seen moving, and a view being hidden becomes GONE only once the
     * slide-out ends. Cancel and repeat do nothing, so a cancelled slide-out leaves the view's
     * visibility as it was.
     */
    private class VisibilityAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

        private View targetView;
        private boolean visibleOnStart = false;

        VisibilityAnimatorListener(View view, boolean visibleOnStart) {
            targetView = view;
            this.visibleOnStart = visibleOnStart;
        }

        @Override
        public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

        }

        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
            if (!visibleOnStart) {
                targetView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
            if (visibleOnStart) {
                targetView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<ImageItem> items = new ArrayList<>();

        ImagePagerAdapter(List<ImageItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null || items.isEmpty()) {
                return 0;
            }
            return items.size();
        }

        /**
         * Returns the page view itself as the key, which is why isViewFromObject compares by
         * identity and destroyItem can cast the key back to a View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPageView(container, position);
            return view;
        }

        public View createPageView(ViewGroup container, int position) {
            View view = LayoutInflater.from(ImageDisplayActivity.this).inflate(R.layout.image_display_item, container, false);

            PhotoView pv = (PhotoView) view.findViewById(R.id.iv_pager);
            GifImageView gf = (GifImageView) view.findViewById(R.id.iv_gif);

            String path = items.get(position).path;
            // Non-GIF pages are loaded only when hasPermission is true; otherwise neither view
            // gets an image or a tap listener, yet the page is still added.
            boolean hasPermission = me.iwf.photopicker.d.a_2.a(ImageDisplayActivity.this);

            // The check is case-sensitive, so a name ending in ".GIF" takes the PhotoView branch.
            // A GIF that fails to open is logged and leaves a blank page that still toggles the
            // bars on click.
            if (path.endsWith(".gif")) {
                gf.setVisibility(View.VISIBLE);
                pv.setVisibility(View.GONE);
                try {
                    gf.setImageDrawable(new GifDrawable(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                gf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBars(ANIMATION_DURATION);
                    }
                });
            } else if (hasPermission) {
                gf.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
                // fit() scales to the PhotoView's measured size and centerInside() keeps the whole
                // image inside it.
                Picasso.with(ImageDisplayActivity.this)
                        .load(new File(items.get(position).path))
                        .fit()
                        .centerInside()
                        .into(pv);

                pv.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        toggleBars(ANIMATION_DURATION);
                    }
                });
            }

            // instantiateItem must add the page to the container itself; destroyItem removes it
            // again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Length in milliseconds of every bar slide, passed to YoYo.
     */
    private static final long ANIMATION_DURATION = 300L;

    /**
     * An empty list is treated like none: handleIntent sets fromIntentList only for a list with at
     * least one entry, and otherwise the folder scan is used.
     */
    public static Intent createListIntent(Context context, String path, ArrayList<String> imageItems) {
        Intent intent = new Intent(context, ImageDisplayActivity.class);
        intent.putExtra("image_path", path);
        intent.putStringArrayListExtra("all_pic", imageItems);
        return intent;
    }

    /**
     * NEW_TASK with CLEAR_TASK starts this screen as the root of a fresh task. The notify_type
     * extra is tracked in handleIntent only when a path is also present.
     */
    public static Intent createNotifyIntent(Context context, String path, String notifyType) {
        Intent intent = new Intent(context, ImageDisplayActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("notify_type", notifyType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private ImagePagerAdapter pagerAdapter;
    private List<ImageItem> imageItems = new ArrayList<>();
    /**
     * True when the pages came from the all_pic extra; it skips the folder scan and stops
     * btn_photos from opening the picker.
     */
    private boolean fromIntentList = false;

    @BindView(R.id.action_bar_layout)
    View mActionBarLayout;

    @BindView(R.id.bottom_control_layout)
    View mBottomLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.save_cover)
    View mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_display);

        ButterKnife.bind(this);

        handleIntent(getIntent());

        setupPager();
    }

    /**
     * Only an ACTION_VIEW intent that carries a MIME type is read through its data URI; an
     * ACTION_VIEW without a type falls through to the image_path extra. The all_pic list is read
     * in both cases and appended to imageItems in order.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getType() != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    imagePath = NetworkUtils.getPathFromUri(this, data);
                    BehaviorTracker.trackClick(this, "external", "openpic");
                }
            } else {
                imagePath = intent.getStringExtra("image_path");
            }

            String pushType = intent.getStringExtra("notify_type");
            if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(imagePath)) {
                BehaviorTracker.trackNotification(this, "new_pic", pushType + "_click");
            }

            List<String> allPic = intent.getStringArrayListExtra("all_pic");
            if (allPic != null && allPic.size() > 0) {
                for (String s :
                        allPic) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = s;
                    imageItems.add(imageItem);
                }

                fromIntentList = true;
            }
        }
    }

    @OnClick({R.id.title, R.id.btn_photos, R.id.btn_delete, R.id.btn_edit, R.id.btn_share, R.id.btn_back})
    public void onViewClicked(View view) {
        // R.id.title is bound to this method but has no case, so a tap on it does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_delete:
                confirmDelete();
                BehaviorTracker.trackClick(ImageDisplayActivity.this, "mycollage", "delete");
                BehaviorTracker.recordBehavior(ImageDisplayActivity.this, "previewpage", "delete");
                break;

            case R.id.btn_share:
                openCompleteScreen();
                BehaviorTracker.trackClick(ImageDisplayActivity.this, "mycollage", "share");
                BehaviorTracker.recordBehavior(ImageDisplayActivity.this, "previewpage", "share");
                break;

            case R.id.btn_edit:
                openEditor();
                break;

            case R.id.btn_photos:
                // The screen always closes; the picker opens first only when the images did not
                // come from a passed list.
                if (!fromIntentList) {
                    startActivity(ImagePickerActivity.createIntent(this, "edit", -1L));
                }
                finish();
                break;
        }
    }

    DialogBuilder confirmDialog;

    private void openEditor() {
        String path = "";
        // The bounds check keeps an index past the end from being used, and an empty path, as with
        // an empty list, makes the button do nothing.
        if (currentPosition < imageItems.size()) {
            path = imageItems.get(currentPosition).path;
        }

        if (!TextUtils.isEmpty(path)) {
            startActivity(ImageEditActivity.createIntent(this, path));
            // Zero animations suppress the transition, so the editor replaces this screen without
            // a slide.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void openCompleteScreen() {
        String path = "";
        if (currentPosition < imageItems.size()) {
            path = imageItems.get(currentPosition).path;
        }

        if (!TextUtils.isEmpty(path)) {
            startActivity(ProcessCompleteActivity.createUnsavedIntent(this, path));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void setupPager() {
        bindPagerAdapter();
    }

    /**
     * Order matters: the list is filled before the adapter is built, and the start index is set
     * after the adapter is attached so the pager has pages to move to. If the list holds [c.jpg,
     * b.jpg, a.jpg] and imagePath is b.jpg's path, the pager opens on index 1.
     */
    private void bindPagerAdapter() {

        if (!fromIntentList) {
            imageItems = loadImageItems(this, FileUtils.getParentPath(imagePath));
        }

        pagerAdapter = new ImagePagerAdapter(imageItems);
        mViewPager.setAdapter(pagerAdapter);

        int index = indexOfImage(imageItems, imagePath);
        mViewPager.setCurrentItem(index);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // currentPosition and the title follow each scroll callback, not onPageSelected.
                currentPosition = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    private void updateTitle() {
        // Shows a 1-based counter: position 2 in a list of 5 reads 3/5.
        mTitle.setText(String.valueOf(currentPosition + 1) + "/" + String.valueOf(imageItems.size()));
    }

    /**
     * The first case-insensitive match wins, so /a/B.jpg matches /a/b.jpg; a null list, an empty
     * path or no match gives 0, the first page.
     */
    private int indexOfImage(List<ImageItem> items, String path) {
        if (items != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                if (item != null && path.equalsIgnoreCase(item.path)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Only non-hidden regular image files directly inside path are listed, with no subfolders. If
     * listFiles returns null (a missing or unreadable folder), the result is an empty list. Any
     * exception (a path that could not be resolved, for one) also returns an empty list.
     */
    private List<ImageItem> loadImageItems(final Context context, final String path) {
        Cursor cursor = null;
        try {
            List<ImageItem> items = new ArrayList<>();
            File root = new File(path);
            File[] files = root.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        if (files[i].exists()
                                && !files[i].isHidden()
                                && FileUtils.isImageFile(files[i].getName(), true)) {
                            ImageItem item = new ImageItem();
                            item.path = files[i].getAbsolutePath();
                            item.lastModified = files[i].lastModified();
                            items.add(item);
                        }
                    }
                }
            }

            // Newest files first, null entries last
            Collections.sort(items, new Comparator<ImageItem>() {
                @Override
                public int compare(ImageItem o1, ImageItem o2) {
                    return compareItems(o1, o2);
                }

                // Returns -1 to put item1 first: lastModified 200 against 100 gives -1, so the
                // newer file sorts ahead, and equal times give 0 and keep their scan order.
                public int compareItems(ImageItem item1, ImageItem item2) {
                    if (item2 == null) {
                        return -1;
                    }

                    if (item1 != null) {
                        if (item1.lastModified > item2.lastModified) {
                            return -1;
                        } else if (item1.lastModified < item2.lastModified) {
                            return 1;
                        }
                        return 0;
                    }

                    return 1;
                }
            });

            return items;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public boolean handleBackPressed() {
        // While the bars are slid out, back slides them in and reports the press as handled
        // instead of passing it to BaseActivity.
        if (barsVisible) {
            toggleBars(ANIMATION_DURATION);
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Builds the dialog last and stores it in confirmDialog; the listeners read that field only
     * when a button is clicked, by which time it is set.
     */
    private void confirmDelete() {
        String msg = getString(R.string.delete_select_files_msg);

        View.OnClickListener onCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        };

        final DeleteFilesTask.DeleteCallback callback = new DeleteFilesTask.DeleteCallback() {
            @Override
            public void onSuccess(int requestCode) {
                if (imageItems.size() > 1) {
                    if (currentPosition < imageItems.size()) {
                        imageItems.remove(currentPosition);
                    }

                    pagerAdapter = new ImagePagerAdapter(imageItems);
                    mViewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();

                    if (currentPosition >= imageItems.size()) {
                        currentPosition = imageItems.size() - 1;
                    }
                    mViewPager.setCurrentItem(currentPosition);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(int requestCode) {
                Toast.makeText(ImageDisplayActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int requestCode, List<String> paths) {
            }
        };

        View.OnClickListener onConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes just the current image as a one-path list; the dialog closes whether or
                // not a task was started.
                String path = "";
                if (currentPosition < imageItems.size()) {
                    path = imageItems.get(currentPosition).path;
                }

                if (!TextUtils.isEmpty(path)) {
                    List<String> files = new ArrayList<>();
                    files.add(path);
                    new DeleteFilesTask(ImageDisplayActivity.this, files, callback).execute(new Void[0]);
                }

                confirmDialog.dismiss();
            }
        };

        confirmDialog = DialogFactory.createTextDialog(
                this,
                getString(R.string.delete_select_files_title),
                msg,
                android.R.string.cancel,
                onCancelListener,
                android.R.string.ok,
                onConfirmListener);
    }

    /**
     * The listener set here shows the view at the start of a slide-in and hides it at the end of a
     * slide-out.
     */
    private void animateView(Techniques animateType, long duration, final View target, final boolean visible) {
        YoYo.with(animateType)
                .duration(duration)
                .withListener(new VisibilityAnimatorListener(target, visible))
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(target);
    }

    /**
     * Both bars move at once in opposite directions: top bar up and bottom bar down when hiding,
     * and back again when showing. The flag flips after both animations start.
     */
    private void toggleBars(long duration) {
        if (barsVisible) {
            animateView(Techniques.SlideInDown, duration, mActionBarLayout, true);
            animateView(Techniques.SlideInUp, duration, mBottomLayout, true);
        } else {
            animateView(Techniques.SlideOutUp, duration, mActionBarLayout, false);
            animateView(Techniques.SlideOutDown, duration, mBottomLayout, false);
        }
        barsVisible = !barsVisible;
    }

}
