/*
 * Connects the share screen's layout to ProcessCompleteActivity: it looks up views by id in
 * source, fills the activity's fields, and routes six clickable views to target.doShareAction with
 * the clicked view. unbind() nulls those fields, detaches the listeners and clears target, so a
 * binder can be unbound only once. The lookups are required, so a missing id fails at bind time.
 */
package com.bramerel.image.picture.layout.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.view.DrawHookView;

public class ProcessCompleteActivity_ViewBinding<T extends ProcessCompleteActivity> implements Unbinder {
	protected T target;

	/**
	 * These references are kept so unbind can detach the listeners; two of the views have no field
	 * on the target.
	 */
	private View imageView;

	private View shareIgView;

	private View shareFbView;

	private View shareWsView;

	private View shareMoreView;

	private View doneView;

	public ProcessCompleteActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// The image is both a field and a click source, so it is looked up once, cast for the
		// field, and given a listener.
		View view = Utils.findRequiredView(source, R.id.image, "field 'mImageIv' and method 'doShareAction'");
		target.mImageIv = Utils.castView(view, R.id.image, "field 'mImageIv'", ImageView.class);
		imageView = view;
		// The debouncing listener passes the clicked view on, so doShareAction can choose its
		// branch by getId.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
		// These three views are only stored, with no click handling.
		target.mSavedInfoView = Utils.findRequiredView(source, R.id.saved_info_layout, "field 'mSavedInfoView'");
		target.mDrawHookView = Utils.findRequiredViewAsType(source, R.id.hook_view, "field 'mDrawHookView'", DrawHookView.class);
		target.mSaveTip = Utils.findRequiredView(source, R.id.save_tip, "field 'mSaveTip'");
		view = Utils.findRequiredView(source, R.id.share_by_ig, "field 'mShareIg' and method 'doShareAction'");
		target.mShareIg = view;
		shareIgView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.share_by_fb, "field 'mShareFb' and method 'doShareAction'");
		target.mShareFb = view;
		shareFbView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.share_by_ws, "field 'mShareWs' and method 'doShareAction'");
		target.mShareWs = view;
		shareWsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
		target.mShareLayout = Utils.findRequiredView(source, R.id.share_layout, "field 'mShareLayout'");
		// The more button and the done button have only click handlers; the activity reaches them
		// only through doShareAction's view argument.
		view = Utils.findRequiredView(source, R.id.share_by_more, "method 'doShareAction'");
		shareMoreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_done, "method 'doShareAction'");
		doneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareAction(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second call throws, because the listener views were nulled by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mImageIv = null;
		target.mSavedInfoView = null;
		target.mDrawHookView = null;
		target.mSaveTip = null;
		target.mShareIg = null;
		target.mShareFb = null;
		target.mShareWs = null;
		target.mShareLayout = null;

		// Clearing the listeners drops the captured target, so the views no longer reach the
		// activity.
		imageView.setOnClickListener(null);
		imageView = null;
		shareIgView.setOnClickListener(null);
		shareIgView = null;
		shareFbView.setOnClickListener(null);
		shareFbView = null;
		shareWsView.setOnClickListener(null);
		shareWsView = null;
		shareMoreView.setOnClickListener(null);
		shareMoreView = null;
		doneView.setOnClickListener(null);
		doneView = null;

		this.target = null;
	}
}
