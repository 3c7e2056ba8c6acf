/*
 * Binds StoreHomeActivity's toolbar, pager and tab layout fields to views of the given source by
 * id, failing if any is missing or of the wrong type. unbind nulls them and throws if called a
 * second time.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

public class StoreHomeActivity_ViewBinding<T extends StoreHomeActivity> implements Unbinder {
  protected T target;

  public StoreHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this detects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
