/*
 * Connects ImagePreviewDialogActivity to its layout. The constructor finds the required views,
 * stores the ImageView in the activity's field and sends clicks on the image and the outer cover
 * to onViewClicked. unbind reverses all of this.
 */
package com.bramerel.image.picture.layout.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

public class ImagePreviewDialogActivity_ViewBinding<T extends ImagePreviewDialogActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View imageView;
  private View outerCoverView;

  public ImagePreviewDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.image, "field 'mImageView' and method 'onViewClicked'");
    target.mImageView = Utils.castView(view, R.id.image, "field 'mImageView'", ImageView.class);
    imageView = view;
    // DebouncingOnClickListener forwards the click to the activity's onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outer_cover, "method 'onViewClicked'");
    outerCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    imageView.setOnClickListener(null);
    imageView = null;
    outerCoverView.setOnClickListener(null);
    outerCoverView = null;

    this.target = null;
  }
}
