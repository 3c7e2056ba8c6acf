/*
 * Binds an ImageEditActivity to the views under a root view and routes their clicks back to it.
 * The constructor looks up each view by id and stores it in a field of the activity. Ten of those
 * views get a click listener that calls the activity's single onViewClick method. The binder also
 * keeps its own reference to each clickable view, so that unbind() can detach the listeners later.
 * unbind() nulls every field it set and may be called only once per binder.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.ShimmerFrameLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.view.NoSwipeViewpager;
import com.xiaopo.flying.sticker.StickerView;

import jiang.android.scalabletabindicator.library.ScalableTabIndicator;

import jp.co.cyberagent.android.gpuimage.gpu.GPUImageView;

public class ImageEditActivity_ViewBinding<T extends ImageEditActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as the sign that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Each of the ten private View fields is kept only so unbind() can remove the click listener it
   * installed, including for views that have no matching field on the activity.
   */
  private View btnBackView;

  private View btnSaveView;

  private View btnRandomView;

  private View addBtnView;

  private View editBtnSaveView;

  private View stickerEntryBtnView;

  private View editBtnBackView;

  private View filterEntryBtnView;

  private View btnApplyView;

  private View hideStickerBtnView;

  /**
   * Every lookup here is required: if source has no view with the id, Utils throws, and the
   * message uses the quoted description to name the field or method that needed it.
   */
  public ImageEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'mStickerView'", StickerView.class);
    target.mViewPageContainer = Utils.findRequiredView(source, R.id.viewpager_container, "field 'mViewPageContainer'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSwipeViewpager.class);
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mTabIndicator'", ScalableTabIndicator.class);
    target.mSaveProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mSaveProgressText'", TextView.class);
    target.mSaveCover = Utils.findRequiredView(source, R.id.save_cover, "field 'mSaveCover'");
    target.mStickerLoadingLayout = Utils.findRequiredView(source, R.id.sticker_loading, "field 'mStickerLoadingLayout'");
    target.mPreivewImageLayout = Utils.findRequiredView(source, R.id.preview_image_layout, "field 'mPreivewImageLayout'");
    // A single lookup serves both the mBackBtn field and the click handler. castView checks the
    // view against ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onViewClick'");
    target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", ImageView.class);
    btnBackView = view;
    // All ten listeners forward to the same target.onViewClick, so the activity must tell the
    // buttons apart by the id of the View it receives. DebouncingOnClickListener drops a second
    // click that arrives before the first one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onViewClick'");
    // mSaveBtn is typed as a plain View, so no cast is done here, unlike mBackBtn and mFloatBtn.
    target.mSaveBtn = view;
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_random, "field 'mFloatBtn' and method 'onViewClick'");
    target.mFloatBtn = Utils.castView(view, R.id.btn_random, "field 'mFloatBtn'", FloatingActionButton.class);
    btnRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onViewClick'");
    target.mAddBtn = view;
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mAddBtnRedCircle = Utils.findRequiredView(source, R.id.add_btn_red_circle, "field 'mAddBtnRedCircle'");
    target.mPreviewOperationLayout = Utils.findRequiredView(source, R.id.preview_operation_layout, "field 'mPreviewOperationLayout'");
    target.mStickerOperationLayout = Utils.findRequiredView(source, R.id.sticker_operation_layout, "field 'mStickerOperationLayout'");
    target.mEditBottomLayout = Utils.findRequiredView(source, R.id.edit_bottom_layout, "field 'mEditBottomLayout'");
    target.mActionLayout = Utils.findRequiredView(source, R.id.actionbar_layout, "field 'mActionLayout'");
    target.mEditActionName = Utils.findRequiredViewAsType(source, R.id.edit_action_name, "field 'mEditActionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_btn_save, "field 'mEditSaveBtn' and method 'onViewClick'");
    // The edit save button must be a ShimmerFrameLayout; castView fails if the layout supplies
    // another type.
    target.mEditSaveBtn = Utils.castView(view, R.id.edit_btn_save, "field 'mEditSaveBtn'", ShimmerFrameLayout.class);
    editBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mImageLayout = Utils.findRequiredView(source, R.id.image_view_layout, "field 'mImageLayout'");
    target.mStickerImage = Utils.findRequiredViewAsType(source, R.id.sticker_image, "field 'mStickerImage'", ImageView.class);
    target.mFilterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_listView, "field 'mFilterRecyclerView'", RecyclerView.class);
    target.mGPUImage = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImage'", GPUImageView.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    target.mOriginImage = Utils.findRequiredViewAsType(source, R.id.origin_image, "field 'mOriginImage'", ImageView.class);
    // From here on, the views are bound only for clicks. The activity has no field for them, so
    // these private fields hold the only references.
    view = Utils.findRequiredView(source, R.id.sticker_entry_btn, "method 'onViewClick'");
    stickerEntryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn_back, "method 'onViewClick'");
    editBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_entry_btn, "method 'onViewClick'");
    filterEntryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onViewClick'");
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_sticker_btn, "method 'onViewClick'");
    hideStickerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Clears what the constructor set up. The activity fields are nulled first, then each stored
   * view's listener is removed, and the target reference is dropped last.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStickerView = null;
    target.mViewPageContainer = null;
    target.mViewPager = null;
    target.mTabIndicator = null;
    target.mSaveProgressText = null;
    target.mSaveCover = null;
    target.mStickerLoadingLayout = null;
    target.mPreivewImageLayout = null;
    target.mBackBtn = null;
    target.mSaveBtn = null;
    target.mFloatBtn = null;
    target.mAddBtn = null;
    target.mAddBtnRedCircle = null;
    target.mPreviewOperationLayout = null;
    target.mStickerOperationLayout = null;
    target.mEditBottomLayout = null;
    target.mActionLayout = null;
    target.mEditActionName = null;
    target.mEditSaveBtn = null;
    target.mImageLayout = null;
    target.mStickerImage = null;
    target.mFilterRecyclerView = null;
    target.mGPUImage = null;
    target.mLoadingText = null;
    target.mOriginImage = null;

    // Removing the listener breaks the link from the view back to the target through the anonymous
    // class. Each stored view is then nulled, so the binder holds no views either.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnRandomView.setOnClickListener(null);
    btnRandomView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    editBtnSaveView.setOnClickListener(null);
    editBtnSaveView = null;
    stickerEntryBtnView.setOnClickListener(null);
    stickerEntryBtnView = null;
    editBtnBackView.setOnClickListener(null);
    editBtnBackView = null;
    filterEntryBtnView.setOnClickListener(null);
    filterEntryBtnView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    hideStickerBtnView.setOnClickListener(null);
    hideStickerBtnView = null;

    // Cleared last, so that the null check at the top rejects any later unbind() call.
    this.target = null;
  }
}
