/*
 * Connects the settings layout to SettingsActivity. It fills three view fields and wires two rows
 * to the no-argument methods createShortcut and aboutUs. unbind() nulls the fields, detaches both
 * listeners and clears target, and throws if called again. The lookups are required, so a missing
 * id fails at bind time.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.image.picture.layout.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
	protected T target;

	/**
	 * Kept only so unbind can detach the listeners, since neither row has a field on the target.
	 */
	private View galleryShortcutView;

	private View aboutUsView;

	public SettingsActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopToolBar'", Toolbar.class);
		target.mCallShowLayout = Utils.findRequiredView(source, R.id.callshow_layout, "field 'mCallShowLayout'");
		target.mCallShowLockCheck = Utils.findRequiredViewAsType(source, R.id.callshow_checkbox, "field 'mCallShowLockCheck'", CheckBox.class);
		// The clicked view is not passed on, because createShortcut takes no argument.
		View view = Utils.findRequiredView(source, R.id.gallery_shortcut, "method 'createShortcut'");
		galleryShortcutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.createShortcut();
			}
		});
		view = Utils.findRequiredView(source, R.id.about_us_item, "method 'aboutUs'");
		aboutUsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.aboutUs();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means the bindings were already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTopToolBar = null;
		target.mCallShowLayout = null;
		target.mCallShowLockCheck = null;

		// Removing the listeners drops the captured target before the references are nulled.
		galleryShortcutView.setOnClickListener(null);
		galleryShortcutView = null;
		aboutUsView.setOnClickListener(null);
		aboutUsView = null;

		this.target = null;
	}
}
