/*
 * Connects CameraActivity's bound fields and click handler to the inflated layout. The constructor
 * looks up each view by id, stores the camera view, camera layout and flash icon in the activity,
 * and routes clicks on four buttons to onViewClick through debouncing listeners. The clickable
 * views are kept in private fields so unbind can detach their listeners and drop every reference;
 * unbind can succeed only once.
 */
package com.bramerel.image.picture.layout.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flurgle.camerakit.CameraView;
import com.bramerel.image.picture.layout.R;

public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
    protected T target;

    private View flashBtn;
    private View takePhotoBtn;
    private View backBtn;
    private View switchFaceBtn;

    /**
     * findRequiredView throws when an id is absent, naming the field or method from the quoted
     * text; castView and findRequiredViewAsType also throw when the view has a different class.
     */
    public CameraActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraview, "field 'mCameraView'", CameraView.class);
        target.mCameraLayout = Utils.findRequiredView(source, R.id.camera_layout, "field 'mCameraLayout'");
        // The flash button is both the mFlashIcon field and a click source, so one lookup feeds
        // both.
        View view = Utils.findRequiredView(source, R.id.flash_btn, "field 'mFlashIcon' and method 'onViewClick'");
        target.mFlashIcon = Utils.castView(view, R.id.flash_btn, "field 'mFlashIcon'", ImageView.class);
        flashBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.take_photo, "method 'onViewClick'");
        takePhotoBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClick'");
        backBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_face_btn, "method 'onViewClick'");
        switchFaceBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here because the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCameraView = null;
        target.mCameraLayout = null;
        target.mFlashIcon = null;

        flashBtn.setOnClickListener(null);
        flashBtn = null;
        takePhotoBtn.setOnClickListener(null);
        takePhotoBtn = null;
        backBtn.setOnClickListener(null);
        backBtn = null;
        switchFaceBtn.setOnClickListener(null);
        switchFaceBtn = null;

        this.target = null;
    }
}
