/*
 * Wires AboutUsActivity's annotated fields to views found under a source view and sends feedback
 * clicks to feedbackClick, and unbind undoes both. The constructor must run before the activity
 * reads those fields. unbind works only once: after that target is null, and a second call throws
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

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  private View feedbackView;

  public AboutUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    // The feedback view is kept in feedbackView so that unbind can detach its listener later.
    View view = Utils.findRequiredView(source, R.id.feedback, "field 'mFeedback' and method 'feedbackClick'");
    target.mFeedback = Utils.castView(view, R.id.feedback, "field 'mFeedback'", TextView.class);
    feedbackView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedbackClick();
      }
    });
    target.mTermsAndPrivacy = Utils.findRequiredViewAsType(source, R.id.id_terms_privacy, "field 'mTermsAndPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mVersion = null;
    target.mFeedback = null;
    target.mTermsAndPrivacy = null;

    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // Clearing target is what makes a repeated unbind fail fast.
    this.target = null;
  }
}
