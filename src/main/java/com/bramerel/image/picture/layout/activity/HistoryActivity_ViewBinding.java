/*
 * Wires HistoryActivity's fields to views found by id under the given source view, and sends
 * clicks on the create button to the no-argument onCreate() through a debouncing listener.
 * unbind() undoes all of this at once; target doubles as the bound flag, so a second call throws
 * IllegalStateException.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

public class HistoryActivity_ViewBinding<T extends HistoryActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can detach the click listener after the activity's field has been
   * cleared.
   */
  private View createButtonView;

  public HistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
    target.mSelectedTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mSelectedTitle'", TextView.class);
    target.mFragmentContainer = Utils.findRequiredView(source, R.id.container, "field 'mFragmentContainer'");
    // Looked up once as a plain view because it serves both the mBtnCreate field and the click
    // binding, then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.create_btn, "field 'mBtnCreate' and method 'onCreate'");
    target.mBtnCreate = Utils.castView(view, R.id.create_btn, "field 'mBtnCreate'", TextView.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreate();
      }
    });
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mSelectedTitle = null;
    target.mFragmentContainer = null;
    target.mBtnCreate = null;
    target.mEmptyLayout = null;

    createButtonView.setOnClickListener(null);
    createButtonView = null;

    this.target = null;
  }
}
