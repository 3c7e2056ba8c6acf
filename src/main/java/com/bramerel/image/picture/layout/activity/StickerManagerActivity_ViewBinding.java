/*
 * Connects StickerManagerActivity's annotated view fields to the inflated layout. The constructor
 * looks up each id in the source view, requires the view to exist with the expected type, and
 * assigns it to the activity. unbind clears those same fields and this binding's target, and may
 * be called only once.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;

public class StickerManagerActivity_ViewBinding<T extends StickerManagerActivity> implements Unbinder {
  protected T target;

  public StickerManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view is missing or of
    // another type.
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRetryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'mRetryBtn'", RobotoTextView.class);
    target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.no_network_view, "field 'mNoNetworkView'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mRecyclerView = null;
    target.mRetryBtn = null;
    target.mNoNetworkView = null;
    target.mLoadingView = null;

    this.target = null;
  }
}
