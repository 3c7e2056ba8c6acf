/*
 * Binds an ImagePickerActivity to the views under a root view and routes five click targets to its
 * handler methods. The toolbar title and the down arrow call the two directory-toggle methods. The
 * create and camera buttons share onViewClicked, and the back button calls back(). unbind() nulls
 * the six bound fields, removes the five listeners, and rejects a second call.
 */
package com.bramerel.image.picture.layout.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;
import com.skyfishjy.library.RippleBackground;

public class ImagePickerActivity_ViewBinding<T extends ImagePickerActivity> implements Unbinder {
  protected T target;

  private View toolbarTitleView;

  private View arrowDownView;

  private View btnCreateView;

  private View backBtnView;

  private View cameraBtnView;

  /**
   * Each required lookup throws if the id is missing from source. The toolbar title and arrow
   * views serve both as fields and as click targets.
   */
  public ImagePickerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSelectedTitle = Utils.findRequiredViewAsType(source, R.id.selected_title, "field 'mSelectedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle' and method 'showDirChoose2'");
    target.mToolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDirChoose2();
      }
    });
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.arrow_down, "field 'mArrowIcon' and method 'showDirChoose'");
    target.mArrowIcon = Utils.castView(view, R.id.arrow_down, "field 'mArrowIcon'", ImageView.class);
    arrowDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDirChoose();
      }
    });
    // mBtnCreate is stored as a plain View. onViewClicked receives the clicked view, so it can
    // tell create and camera apart by id.
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'mBtnCreate' and method 'onViewClicked'");
    target.mBtnCreate = view;
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRippleBg = Utils.findRequiredViewAsType(source, R.id.ripple_background, "field 'mRippleBg'", RippleBackground.class);
    // The back and camera buttons have no activity field. Only these private references let
    // unbind() detach their listeners.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'back'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_btn, "method 'onViewClicked'");
    cameraBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * After the fields are nulled and the listeners removed, target is set to null, so a second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSelectedTitle = null;
    target.mToolbarTitle = null;
    target.mFrameLayout = null;
    target.mArrowIcon = null;
    target.mBtnCreate = null;
    target.mRippleBg = null;

    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    arrowDownView.setOnClickListener(null);
    arrowDownView = null;
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    cameraBtnView.setOnClickListener(null);
    cameraBtnView = null;

    this.target = null;
  }
}
