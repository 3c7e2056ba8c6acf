/*
 * Shows a live camera preview, captures a photo, writes it to a new image file on a background
 * task, then opens an editor or viewer screen on that file. Flash mode and camera facing are read
 * from SharedPrefs on creation and written back on each toggle, so the choice carries across
 * launches. A capture flows from the camera listener through a one-shot pre-draw listener into
 * SaveImageTask, then to openEditor on success or DeleteFilesTask on failure. The savedPath field
 * links the background save to that later DeleteFilesTask call and to the one made by the back
 * button.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurgle.camerakit.CameraListener;
import com.flurgle.camerakit.CameraView;
import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.helper.BitmapUtil;
import com.bramerel.image.picture.layout.helper.FileUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.task.DeleteFilesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends FrameActivity {

    @BindView(R.id.cameraview)
    CameraView mCameraView;
    @BindView(R.id.camera_layout)
    View mCameraLayout;
    @BindView(R.id.flash_btn)
    ImageView mFlashIcon;
    /**
     * Last flash mode reported by toggleFlash: 0 off, 1 on, 2 auto, matching the icon picked for
     * each value.
     */
    private int flashMode;
    /**
     * Last facing value reported by toggleFacing, 0 or 1.
     */
    private int facing;
    /**
     * Resource id passed in by createIntent; -1 means none was given, and openEditor then opens
     * the display screen instead of the editor.
     */
    private long storedResId = -1;
    /**
     * The extra key must match the one read in handleIntent; passing -1 has the same effect as
     * passing nothing.
     */
    public static Intent createIntent(Context context, long storeUserResId) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("store_user_res_id", storeUserResId);
        return intent;
    }

    /**
     * One handler serves the take-photo, back, flash and switch-facing buttons;
     * CameraActivity_ViewBinding attaches it to each of those views through a debouncing listener.
     */
    @OnClick
    void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.take_photo:
                // The listener is set before captureImage so the picture result reaches this
                // onPictureTaken; a new one replaces it on every press.
                mCameraView.setCameraListener(new CameraListener() {
                    @Override
                    public void onPictureTaken(byte[] imageData) {
                        try {
                            // Save only once the camera view has been measured
                            mCameraView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The preview's measured size at this moment is passed with
                                    // the JPEG bytes to SaveImageTask.
                                    new SaveImageTask(mCameraView.getMeasuredWidth(), mCameraView.getMeasuredHeight()).execute(imageData);
                                    // Removing the listener after its first call means each
                                    // capture starts exactly one save; returning true lets the
                                    // frame draw normally.
                                    mCameraView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void b() {
                        super.b();

                    }

                    @Override
                    public void a() {
                        super.a();

                    }

                    @Override
                    public void c() {
                        super.c();

                        Toast.makeText(CameraActivity.this, "Camera Open Failed,it's maybe used by other applciation.", Toast.LENGTH_SHORT).show();
                    }
                });
                mCameraView.captureImage();
                BehaviorTracker.recordBehavior(this, "camerapage", "photograph");
                break;
            case R.id.back_btn:
                // While the camera controls are hidden, back brings them back and hands savedPath
                // to DeleteFilesTask instead of leaving; a press with the controls showing
                // finishes the activity.
                if (mCameraLayout.getVisibility() == View.GONE) {
                    showCameraControls();
                    requestStoragePermission(false);
                } else {
                    finish();
                }
                break;
            case R.id.flash_btn:
                // toggleFlash returns the new mode; each known value picks its icon and updates
                // flashMode, while any other value keeps the previous flashMode, and that is what
                // gets saved.
                switch (mCameraView.toggleFlash()) {
                    case 0:
                        mFlashIcon.setImageResource(R.drawable.ic_flash_off);
                        flashMode = 0;
                        break;
                    case 1:
                        mFlashIcon.setImageResource(R.drawable.ic_flash_on);
                        flashMode = 1;
                        break;
                    case 2:
                        mFlashIcon.setImageResource(R.drawable.ic_flash_auto);
                        flashMode = 2;
                        break;
                }

                SharedPrefs.putInt(this, "flash_setting", flashMode);
                BehaviorTracker.recordBehavior(this, "camerapage", "flash");
                break;
            case R.id.switch_face_btn:
                // Only 0 and 1 are recognised; any other return value keeps the previous facing,
                // which is then saved again.
                switch (mCameraView.toggleFacing()) {
                    case 0:
                        facing = 0;
                        break;
                    case 1:
                        facing = 1;
                        break;
                }

                SharedPrefs.putInt(this, "camera_facing", facing);
                BehaviorTracker.recordBehavior(this, "camerapage", "switch");
                break;
        }
    }

    /**
     * Path of the file created by the latest SaveImageTask run; written on the task's background
     * thread and read in onPostExecute and requestStoragePermission.
     */
    private String savedPath;
    /**
     * Runs DeleteFilesTask on a one-item list holding savedPath, which is null when file creation
     * failed. With isNeedCallBack true, success and failure both make the camera controls visible;
     * with false no callback is passed.
     */
    private void requestStoragePermission(boolean isNeedCallBack) {
        List<String> requestFiles = new ArrayList<>();
        requestFiles.add(savedPath);
        new DeleteFilesTask(CameraActivity.this, requestFiles, isNeedCallBack ? new DeleteFilesTask.DeleteCallback() {
            @Override
            public void onStart(int requestCode, List<String> deleteFiles) {

            }

            @Override
            public void onSuccess(int requestCode) {
                showCameraControls();
            }

            @Override
            public void onFailure(int requestCode) {
                showCameraControls();
            }
        } : null, false).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because applyCameraSettings, reached from here, uses
        // the bound camera view and flash icon.
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            storedResId = intent.getLongExtra("store_user_res_id", -1);
            String source = intent.getStringExtra("source");
            // A source extra of shortcut, in any letter case, records a shortcut click; a missing
            // or empty source is stopped by isEmpty before equalsIgnoreCase runs.
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("shortcut")){
                BehaviorTracker.trackClick(this,"shortcut","camera");
            }
        }

        applyCameraSettings();
    }

    private void applyCameraSettings() {
        mCameraView.setFocus(2);
        mCameraView.setFacing(getFacingSetting());
        mCameraView.setMethod(0);
        mCameraView.setFlash(getFlashSetting());
        mCameraView.setJpegQuality(100);
        // The icon comes from the same stored flash value, so it matches the mode set just above.
        mFlashIcon.setImageResource(getFlashIconRes());
    }

    /**
     * Since getFlashSetting already folds unknown values to 2, the auto icon is both the starting
     * value and the result for 2.
     */
    public int getFlashIconRes() {
        int res = R.drawable.ic_flash_auto;

        switch (getFlashSetting()) {
            case 2:
                res = R.drawable.ic_flash_auto;
                break;
            case 0:
                res = R.drawable.ic_flash_off;
                break;
            case 1:
                res = R.drawable.ic_flash_on;
                break;
        }

        return res;
    }

    /**
     * Reads camera_facing with default 1 and turns any value other than 0 into 1; a stored 5, for
     * example, gives 1.
     */
    private int getFacingSetting() {
        switch (SharedPrefs.getInt(this, "camera_facing", 1)) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Reads flash_setting with default 2 and maps anything outside 0 to 2 onto 2; a stored -1, for
     * example, gives auto.
     */
    private int getFlashSetting() {
        switch (SharedPrefs.getInt(this, "flash_setting", 2)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 2;
        }
    }

    /**
     * Saves the captured JPEG bytes to a new image file off the main thread and reports success as
     * a Boolean; width and height are the preview's measured size at capture time.
     */
    private class SaveImageTask extends OmAsyncTask<byte[], Void, Boolean> {

        private int width, height;

        public SaveImageTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Boolean doInBackground(byte[]... params) {
            boolean isSuccess = false;
            // An earlier capture's path is dropped first, so a failure here never hands that
            // photo to DeleteFilesTask.
            savedPath = null;
            try {
                File file = FileUtils.createImageFile(CameraActivity.this, "PhotoCollage");
                savedPath = file.getPath();
                // isSuccess becomes true only when BitmapUtil reports success; an exception,
                // including one from file creation, leaves it false.
                isSuccess = BitmapUtil.saveBitmapFromBytes(CameraActivity.this, file, params[0], width, height, mCameraView.c(), null);
            } catch (Exception ignored) {

            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure savedPath, which is null if no file was created, goes to DeleteFilesTask
            // with no callback.
            if (result) {
                openEditor(savedPath);
            } else {
                requestStoragePermission(false);
            }
        }
    }

    private void openEditor(String path) {
        if (storedResId != -1) {
            startActivity(ImageEditActivity.createIntent(this, path, storedResId));
        } else {
            startActivity(ImageDisplayActivity.createListIntent(this, path, null));

        }
        // Zero for both animations starts the next screen without a transition.
        overridePendingTransition(0, 0);
    }

    private void showCameraControls() {
        mCameraLayout.setVisibility(View.VISIBLE);
        mFlashIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground: it starts here and stops
        // in onPause.
        mCameraView.start();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before the superclass pause runs.
        mCameraView.stop();
        super.onPause();
    }

}
