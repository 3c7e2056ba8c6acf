/*
 * Connects ImageDisplayActivity's view fields to views found by id under a source view, and sends
 * clicks on the title and the five buttons to onViewClicked(View), which tells them apart by id.
 * Each click listener is debouncing, and each clickable view is also kept in a private field so
 * unbind() can remove its listener later. unbind() clears the activity fields, detaches every
 * listener and drops target; because target doubles as the bound flag, calling it twice throws
 * IllegalStateException.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

public class ImageDisplayActivity_ViewBinding<T extends ImageDisplayActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here only for unbind(); the back, delete, share, edit and photos
   * buttons have no field in the activity.
   */
  private View titleView;

  private View backButtonView;

  private View deleteButtonView;

  private View shareButtonView;

  private View editButtonView;

  private View photosButtonView;

  public ImageDisplayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The title is both a field and a click source, so it is looked up once as a plain view, cast
    // to TextView for mTitle and then given a listener.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
    target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through so the activity's switch on its id picks the action.
        target.onViewClicked(v);
      }
    });
    // These three views are bound as fields only, with no click handling.
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.save_cover, "field 'mLoadingLayout'");
    target.mActionBarLayout = Utils.findRequiredView(source, R.id.action_bar_layout, "field 'mActionBarLayout'");
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_control_layout, "field 'mBottomLayout'");
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onViewClicked'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_photos, "method 'onViewClicked'");
    photosButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTitle = null;
    target.mLoadingLayout = null;
    target.mActionBarLayout = null;
    target.mBottomLayout = null;

    // Each saved view gets a null listener so it no longer calls into the activity after
    // unbinding.
    titleView.setOnClickListener(null);
    titleView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    photosButtonView.setOnClickListener(null);
    photosButtonView = null;

    this.target = null;
  }
}
