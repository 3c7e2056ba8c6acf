/*
 * Connects a feedback screen's layout to its activity. The constructor looks up each required view
 * in the source hierarchy and stores the typed view in the target's field. It attaches a
 * debouncing click listener that forwards to the target's single onViewClicked handler, which must
 * tell the buttons apart by the clicked view. Each clickable view is also kept in a private field
 * so unbind can later detach its listener. Construction must come first, and unbind may run only
 * once.
 */
package com.bramerel.image.picture.layout.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;

public class FeedbackDialogActivity_ViewBinding<T extends FeedbackDialogActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; unbind sets it to null and uses that null to reject
   * a second call.
   */
  protected T target;

  private View adviceView;

  private View questionView;

  private View complaintView;

  private View otherView;

  private View sendView;

  private View closeView;

  /**
   * Each required lookup fails with an exception if the layout lacks the id, and castView fails if
   * the view is not a RobotoTextView, so a mismatched layout breaks here rather than later through
   * a null field.
   */
  public FeedbackDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_advice, "field 'btnAdvice' and method 'onViewClicked'");
    target.btnAdvice = Utils.castView(view, R.id.btn_advice, "field 'btnAdvice'", RobotoTextView.class);
    adviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_question, "field 'btnQuestion' and method 'onViewClicked'");
    target.btnQuestion = Utils.castView(view, R.id.btn_question, "field 'btnQuestion'", RobotoTextView.class);
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complaint, "field 'btnComplaint' and method 'onViewClicked'");
    target.btnComplaint = Utils.castView(view, R.id.btn_complaint, "field 'btnComplaint'", RobotoTextView.class);
    complaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other, "field 'btnOther' and method 'onViewClicked'");
    target.btnOther = Utils.castView(view, R.id.btn_other, "field 'btnOther'", RobotoTextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The detail text box is bound only as a field and gets no click listener, so unbind has no
    // listener to clear for it.
    target.detailTxt = Utils.findRequiredViewAsType(source, R.id.detail_txt, "field 'detailTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", RobotoTextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close button gets a click listener but no field on the target, so only closeView keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    closeView = view;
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
    target.btnAdvice = null;
    target.btnQuestion = null;
    target.btnComplaint = null;
    target.btnOther = null;
    target.detailTxt = null;
    target.btnSend = null;

    // Clearing each listener before dropping the reference stops the views from pointing back,
    // through the anonymous listeners, at the target activity.
    adviceView.setOnClickListener(null);
    adviceView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    complaintView.setOnClickListener(null);
    complaintView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
