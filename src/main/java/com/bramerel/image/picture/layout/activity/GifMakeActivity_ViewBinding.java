/*
 * Binds the GIF screen's layout to its activity. Five views are looked up and stored in the
 * activity's fields, and the delete and save buttons get debouncing click listeners that call
 * delete() and save(). The two buttons sit in private fields only so unbind can clear their
 * listeners. unbind also nulls every field and refuses a second call.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

import pl.droidsonroids.gif.GifImageView;

public class GifMakeActivity_ViewBinding<T extends GifMakeActivity> implements Unbinder {
  protected T target;

  private View deleteView;

  private View saveView;

  public GifMakeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.gif_image, "field 'mGifImageView'", GifImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // mSaveCover is stored as a plain View, so no type check is made for it.
    target.mSaveCover = Utils.findRequiredView(source, R.id.save_cover, "field 'mSaveCover'");
    target.mSaveProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mSaveProgressText'", TextView.class);
    target.mShowAdText = Utils.findRequiredViewAsType(source, R.id.showing_ads, "field 'mShowAdText'", TextView.class);
    // The delete and save buttons have no field on the activity; only this binding holds them.
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mGifImageView = null;
    target.mToolbar = null;
    target.mSaveCover = null;
    target.mSaveProgressText = null;
    target.mShowAdText = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
