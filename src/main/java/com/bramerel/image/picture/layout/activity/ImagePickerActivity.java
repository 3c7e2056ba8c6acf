/*
 * Lets the user pick images from device folders for one of three flows, named by the intent's
 * "action" extra: "gif", "collage" or "edit". readIntent turns the action into a selection limit,
 * an edit flag and an analytics tag. A PhotoPickerFragment is then created once, and its callbacks
 * feed selectedPaths back into this activity. The selection count drives the count label and a
 * create button that slides in and out. Picking a single image in edit mode opens the editor right
 * away. In the other modes, the create button launches the GIF or collage screen with the chosen
 * paths. The activity is registered with EventBus between onCreate and onDestroy, and the events
 * it receives can open a feedback dialog or finish the activity.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.event.DeleteEvent;
import com.bramerel.image.picture.layout.event.SelectEvent;
import com.bramerel.image.picture.layout.fragment.PhotoPickerFragment;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.task.DeleteFilesTask;
import com.skyfishjy.library.RippleBackground;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Back presses are handled through handleBackPressed from BaseActivity, not by overriding
 * onBackPressed.
 */
public class ImagePickerActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @BindView(R.id.selected_title)
    TextView mSelectedTitle;
    @BindView(R.id.arrow_down)
    ImageView mArrowIcon;
    @BindView(R.id.btn_create)
    View mBtnCreate;
    @BindView(R.id.ripple_background)
    RippleBackground mRippleBg;


    /**
     * Compared case-insensitively in most places, but the switch in readIntent matches exact
     * lowercase strings only.
     */
    private String action;
    private int selectMode;
    /**
     * Highest selection count the touch callback allows: 20 for gif, 9 for collage, 1 for edit,
     * and 0 for any other action.
     */
    private int maxCount;
    /**
     * Passed to PhotoPickerFragment.newInstance, so it has to be set by readIntent before the
     * fragment is first built.
     */
    private boolean editMode;

    PopupWindow popupWindow;
    private AccelerateDecelerateInterpolator interpolator;
    private ArrayList<String> selectedPaths = new ArrayList<>(); // 已选图片地址
    private PhotoPickerFragment pickerFragment;
    /**
     * Pixel distance the create button moves down to leave the screen: the sum of the margin_16
     * and margin_56 dimensions.
     */
    private int itemOffset;

    /**
     * Stays -1 when the intent has no "store_user_res_id" extra. It is passed on unchanged to
     * ImageEditActivity.
     */
    private long storeUserResId = -1;
    /**
     * Analytics label used in trackClick. The edit flow uses the literal "stiker".
     */
    private String sourceTag;

    @OnClick(R.id.back_btn)
    void back() {
        finish();
    }

    @OnClick(R.id.arrow_down)
    void showDirChoose() {
        toggleDirectoryList();
    }

    @OnClick(R.id.toolbar_title)
    void showDirChoose2() {
        toggleDirectoryList();
    }

    /**
     * Camera opens CameraActivity with -1. For create, nothing happens while the selection is
     * empty. In gif mode, one selected image shows a toast and stops before tracking, while 3
     * images start GifMakeActivity and record "create(3)". Collage starts CollageProcessActivity
     * whatever the count. Any other action with a selection only records the tracking calls.
     */
    @OnClick({R.id.btn_create, R.id.camera_btn})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.camera_btn:
                startActivity(CameraActivity.createIntent(ImagePickerActivity.this, -1));
                break;
            case R.id.btn_create:
                if (selectedPaths.size() != 0) {
                    if (action.equalsIgnoreCase("gif")) {
                        if (selectedPaths.size() < 2) {
                            Toast.makeText(this, getString(R.string.selected_at_least), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            startActivity(GifMakeActivity.createIntent(ImagePickerActivity.this, selectedPaths));
                        }
                    } else if (action.equalsIgnoreCase("collage")) {
                        startActivity(CollageProcessActivity.createIntent(ImagePickerActivity.this, selectedPaths));
                    }
                    BehaviorTracker.trackClick(this, sourceTag, "create(" + selectedPaths.size() + ")");
                    BehaviorTracker.recordBehavior(this, "selectpicpage", "create");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ButterKnife.bind(this);
        readIntent();

        initLayoutValues();
        showPickerFragment();
        // Paired with unregister in onDestroy. Without it, the onEventMainThread methods below are
        // never called.
        EventBus.getDefault().register(this);

        if ("collage".equalsIgnoreCase(action)) {
            BehaviorTracker.trackCollage(this, "start", null);
        }
    }

    /**
     * Uses the same extra keys that readIntent reads. The optional "source" extra is not set here,
     * so shortcut tracking only happens for intents built elsewhere.
     */
    public static Intent createIntent(Context context, String action, long userResId) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("store_user_res_id", userResId);
        return intent;
    }

    /**
     * A missing intent leaves every field at its default. A null action calls finish(), but
     * onCreate keeps running. An unknown action string matches no case, so maxCount stays 0 and
     * the first selection (count 1 > 0) is refused by the touch callback.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("action");
            storeUserResId = intent.getLongExtra("store_user_res_id", -1);
            String source = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("shortcut")) {
                BehaviorTracker.trackClick(this, "shortcut", "gallery");
            }
            if (action == null) {
                finish();
            } else {
                switch (action) {
                    case "gif":
                        sourceTag = "gif";
                        maxCount = 20;
                        selectMode = 2;
                        editMode = false;
                        break;
                    case "collage":
                        sourceTag = "collage";
                        maxCount = 9;
                        selectMode = 1;
                        editMode = false;
                        break;
                    case "edit":
                        sourceTag = "stiker";
                        editMode = true;
                        maxCount = 1;
                        selectMode = 1;
                        break;
                }
            }
        }
    }

    /**
     * getPickerFragment() is called for its side effect of assigning pickerFragment, which the
     * transaction then adds to frame_layout.
     */
    private void showPickerFragment() {
        getPickerFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, pickerFragment)
                .show(pickerFragment)
                .commit();
    }

    private void initLayoutValues() {
        itemOffset = getResources().getDimensionPixelSize(R.dimen.margin_16) + getResources().getDimensionPixelSize(R.dimen.margin_56);
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * In edit mode the create button is kept parked at itemOffset and the label stays "0". In the
     * other modes an empty list hides the button, and otherwise the label shows the list size and
     * the button slides in.
     */
    private void refreshSelectedCount() {
        if (action.equalsIgnoreCase("edit")) {
            com.nineoldandroids.view.ViewHelper.setTranslationY(mBtnCreate, itemOffset);
            mSelectedTitle.setText("0");
        } else {
            if (selectedPaths.isEmpty()) {
                mSelectedTitle.setText("0");
                setCreateButtonVisible(false);
            } else {
                setCreateButtonVisible(true);
                mSelectedTitle.setText(String.valueOf(selectedPaths.size()));
            }
        }
    }

    /**
     * Hiding stops and removes the ripple at once, before the button moves. Showing makes a GONE
     * button visible before it slides to translation 0. The ripple starts only while the
     * "has_succeed_collage" preference is false.
     */
    private void setCreateButtonVisible(final boolean visible) {
        if (action.equalsIgnoreCase("edit")) {
            return;
        }
        if (!visible && mRippleBg != null) {
            mRippleBg.stopRippleAnimation();
            mRippleBg.setVisibility(View.GONE);
        }
        final int y = visible ? 0 : itemOffset;
        if (visible && mBtnCreate.getVisibility() == View.GONE) {
            mBtnCreate.setVisibility(View.VISIBLE);
        }

        // If the button already sits at its target offset, no animation runs. The ripple check
        // still runs, so repeated "visible" calls keep the hint showing.
        if (mBtnCreate.getTranslationY() == y) {
            if (visible && !SharedPrefs.getBoolean(ImagePickerActivity.this, "has_succeed_collage", false)) {
                mRippleBg.setVisibility(View.VISIBLE);
                mRippleBg.startRippleAnimation();
            }
            return;
        }

        // A 300 ms slide to y. The ripple check waits for onAnimationEnd, so the hint appears only
        // once the button is in place.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(mBtnCreate)
                .setInterpolator(interpolator)
                .setDuration(300L)
                .translationY(y)
                .setListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        if (visible && !SharedPrefs.getBoolean(ImagePickerActivity.this, "has_succeed_collage", false)) {
                            mRippleBg.setVisibility(View.VISIBLE);
                            mRippleBg.startRippleAnimation();
                        }
                    }
                });
    }

    /**
     * Builds the fragment and attaches its five callbacks only on the first call. Later calls
     * return the same instance with the same callbacks.
     */
    private PhotoPickerFragment getPickerFragment() {
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(2, new ArrayList<Integer>(), editMode);
            pickerFragment.setSelectionCallback(new PhotoPickerFragment.OnPathsSelectedListener() {
                @Override
                public void onPathsSelected(List<String> paths) {
                    // Replaces the list object rather than copying into it, so later reads see
                    // whatever list the fragment passed.
                    selectedPaths = (ArrayList<String>) paths;
                    refreshSelectedCount();
                }
            });
            pickerFragment.setCheckListener(new me.iwf.photopicker.c.c() {
                @Override
                public void a(int position, String path, boolean isChecked) {
                    // In edit mode a tap goes straight to the editor, and the check state is
                    // ignored. Otherwise selectedPaths is replaced with the list the adapter
                    // returns, before onPicked or onItemRemoved refreshes the count from it.
                    if (action.equalsIgnoreCase("edit")) {
                        openEditor(path);
                    } else {
                        selectedPaths = (ArrayList<String>) pickerFragment.getPhotoAdapter().e();
                        if (isChecked) {
                            onPicked(path);
                        } else {
                            onItemRemoved(path);
                        }
                        BehaviorTracker.recordBehavior(ImagePickerActivity.this, "selectpicpage", "selectpic");
                    }
                }
            });
            pickerFragment.setTouchListener(new me.iwf.photopicker.c.b() {
                @Override
                public boolean a(int position, me.iwf.photopicker.b.a_2 model, int selectedItemCount) {
                    // Returns false, after a toast, once selectedItemCount exceeds maxCount. In
                    // collage mode, for example, a count of 10 gets false and 9 gets true.
                    if (selectedItemCount > maxCount) {
                        Toast.makeText(ImagePickerActivity.this, getString(R.string.beyond_max_count, maxCount),
                                Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    return true;
                }
            });
            pickerFragment.setDirectorySelectListener(new me.iwf.photopicker.c.a_2() {
                @Override
                public void a(int position, String path) {
                    // The toolbar title shows the chosen folder path, and the arrow icon is
                    // refreshed to match the new state of the directory list.
                    mToolbarTitle.setText(path);
                    updateArrowIcon();
                    BehaviorTracker.trackClick(ImagePickerActivity.this, sourceTag, "dir:" + path);
                    BehaviorTracker.recordBehavior(ImagePickerActivity.this, "selectpicpage", "selectfolder");
                }
            });
            pickerFragment.setPreviewListener(new me.iwf.photopicker.c.d() {
                @Override
                public void a(int position, String path, boolean isCheck, View item) {
                    showItemMenu(position, item, path);
                }
            });
        }

        return pickerFragment;
    }

    /**
     * The popup is created once and reused, but its list content is rebuilt on every call. Index 0
     * is "open" and index 1 is "delete", and either choice dismisses the popup.
     */
    private void showItemMenu(final int position, View anchor, final String folderPath) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.ad_open));
        items.add(getString(R.string.ad_delete));

        ListView listView = NetworkUtils.createListView(this, items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (action.equalsIgnoreCase("edit")) {
                            startActivity(ImageDisplayActivity.createListIntent(ImagePickerActivity.this, folderPath, null));
                        }
                        break;
                    case 1:
                        List<String> list = new ArrayList<>();
                        list.add(folderPath);
                        // Deletes just this one path. Only a successful run clears the selection,
                        // while the start and failure callbacks do nothing.
                        new DeleteFilesTask(ImagePickerActivity.this, list, new DeleteFilesTask.DeleteCallback() {
                            @Override
                            public void onStart(int count, List<String> failedList) {
                            }

                            @Override
                            public void onSuccess(int count) {
                                clearSelection();
                            }

                            @Override
                            public void onFailure(int count) {

                            }
                        }).execute();
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The popup is a quarter of the screen wide and is shifted right and up by half that
        // width. On a 1080 px wide screen this gives a width of 270 and offsets of 135 and -135.
        popupWindow.setWidth(dm.widthPixels / 4);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        popupWindow.showAsDropDown(anchor, dm.widthPixels / 4 / 2, -dm.widthPixels / 4 / 2);
    }

    /**
     * A path whose file no longer exists is ignored without any message. Otherwise the editor
     * opens, and the selection is cleared so that returning here starts from an empty state.
     */
    private void openEditor(String path) {
        if (new File(path).exists()) {
            startActivity(ImageEditActivity.createIntent(ImagePickerActivity.this, path, storeUserResId));
            clearSelection();
            BehaviorTracker.recordBehavior(ImagePickerActivity.this, "selectpicpage", "selectpic");
            BehaviorTracker.trackClick(this, "selectpicpage", "selectpic");
        }
    }

    /**
     * Empty or null paths are ignored. A real pick also enables the create button, which
     * clearSelection disables.
     */
    private void onPicked(String path) {
        if (!TextUtils.isEmpty(path)) {
            mBtnCreate.setEnabled(true);
            refreshSelectedCount();
            BehaviorTracker.recordBehavior(this, "selectpicpage", "selectpic");
            BehaviorTracker.trackClick(this, "selectpicpage", "selectpic");
        }
    }

    private void onItemRemoved(String path) {
        if (!TextUtils.isEmpty(path) && !action.equalsIgnoreCase("edit")) {
            refreshSelectedCount();
        }
    }

    /**
     * Resets the local list, the label and the create button, then asks the fragment to clear its
     * own checks. The fragment call is skipped if the fragment was never created.
     */
    private void clearSelection() {
        selectedPaths.clear();
        if (action.equalsIgnoreCase("edit")) {
            mSelectedTitle.setText("0");
        } else {
            mSelectedTitle.setText("0");
        }
        setCreateButtonVisible(false);
        mBtnCreate.setEnabled(false);
        if (pickerFragment != null) {
            pickerFragment.clearSelection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Back first closes the folder list, then clears the selection, before falling back to the default.
    @Override
    public boolean handleBackPressed() {
        // Returns true when this method closed the folder list or cleared the selection. Otherwise
        // it returns whatever BaseActivity decides.
        boolean shouldFinished = true;
        if (!pickerFragment.isHidden() && pickerFragment.getDirectoryListVisibility() == View.VISIBLE) {
            toggleDirectoryList();
        } else if (selectedPaths != null && selectedPaths.size() > 0) {
            clearSelection();
        } else {
            shouldFinished = super.handleBackPressed();
        }
        return shouldFinished;
    }

    /**
     * Posted events of this type open the feedback dialog only when NetworkUtils allows it, and
     * the dialog is then marked as shown so the same check can hold it back later.
     */
    public void onEventMainThread(SelectEvent event) {
        if (event != null && NetworkUtils.shouldShowFeedback(this)) {
            startActivity(new Intent(this, FeedbackDialogActivity.class));
            NetworkUtils.markFeedbackShown(this);
        }
    }

    /**
     * Any DeleteEvent closes the picker.
     */
    public void onEventMainThread(DeleteEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * The icon is refreshed even when the fragment is null, so it then falls back to the down
     * arrow.
     */
    private void toggleDirectoryList() {
        if (pickerFragment != null) {
            pickerFragment.toggleDirectoryList();
        }
        updateArrowIcon();
    }

    /**
     * While the folder list is open, the arrow points up and the selected-count label is hidden.
     * It is shown again when the list closes.
     */
    private void updateArrowIcon() {
        if (pickerFragment != null && pickerFragment.getDirectoryListVisibility() == View.VISIBLE) {
            mArrowIcon.setImageResource(R.drawable.ic_arrow_up);
            if (mSelectedTitle.getVisibility() == View.VISIBLE) {
                mSelectedTitle.setVisibility(View.GONE);
            }
        } else {
            mArrowIcon.setImageResource(R.drawable.ic_arrow_down);
            if (mSelectedTitle.getVisibility() == View.GONE) {
                mSelectedTitle.setVisibility(View.VISIBLE);
            }
        }
    }
}
