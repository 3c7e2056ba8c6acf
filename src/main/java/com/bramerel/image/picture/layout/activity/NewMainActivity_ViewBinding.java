/*
 * Connects the main screen's layout to NewMainActivity by looking up each view by id in source and
 * storing it in the activity's fields. Five views also get click listeners that all forward to
 * target.onViewClicked with the clicked view. The constructor runs once at bind time. unbind()
 * then reverses it: it nulls the fields, detaches the listeners and clears target, so it can be
 * called only once per binder. Every lookup is a required one, so a layout without one of these
 * ids fails at bind time rather than leaving a null field.
 */
package com.bramerel.image.picture.layout.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.fw.basemodules.view.AudiBlV;
import com.fw.basemodules.view.RobotoTextView;
import com.joooonho.SelectableRoundedImageView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.view.HomeBottomAd;

/**
 * T is bounded by NewMainActivity, so the binder writes straight into the activity's fields for
 * that class or any subclass.
 */
public class NewMainActivity_ViewBinding<T extends NewMainActivity> implements Unbinder {
	/**
	 * Holds the bound activity until unbind; a null value here is how unbind detects a second
	 * call.
	 */
	protected T target;

	/**
	 * These five references exist only so unbind can remove the listeners; four of the views have
	 * no field on the target, so this is the only way back to them.
	 */
	private View adLayoutView;

	private View collageEntryView;

	private View cpeButtonView;

	private View editEntryView;

	private View storeEntryView;

	public NewMainActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
		target.mSmallAdContainer = Utils.findRequiredView(source, R.id.small_ad_entry, "field 'mSmallAdContainer'");
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mAdButton = Utils.findRequiredViewAsType(source, R.id.ad_button, "field 'mAdButton'", SelectableRoundedImageView.class);
		target.mBannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'mBannerAd'", HomeBottomAd.class);
		target.mCartoonButtonTxt = Utils.findRequiredViewAsType(source, R.id.cartoon_button_txt, "field 'mCartoonButtonTxt'", TextView.class);
		target.mRecommendsAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommends_app_list, "field 'mRecommendsAppsRecyclerView'", RecyclerView.class);
		target.mTopAdImgCover = Utils.findRequiredViewAsType(source, R.id.ad_img_cover, "field 'mTopAdImgCover'", ImageView.class);
		target.mTopAdMediaView = Utils.findRequiredViewAsType(source, R.id.ad_media_view, "field 'mTopAdMediaView'", MediaView.class);
		target.mTopAdIcon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'mTopAdIcon'", ImageView.class);
		target.mTopAdAction = Utils.findRequiredViewAsType(source, R.id.ad_action, "field 'mTopAdAction'", RobotoTextView.class);
		target.mTopAdTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mTopAdTitle'", TextView.class);
		target.mTopAdDesc = Utils.findRequiredViewAsType(source, R.id.ad_desc, "field 'mTopAdDesc'", TextView.class);
		// The ad layout is both a field and a click source, so it is found once as a plain View,
		// cast for the field, and the same object receives the listener.
		View view = Utils.findRequiredView(source, R.id.ad_layout, "field 'mTopAdLayout' and method 'onViewClicked'");
		target.mTopAdLayout = Utils.castView(view, R.id.ad_layout, "field 'mTopAdLayout'", RelativeLayout.class);
		adLayoutView = view;
		// The debouncing listener drops a repeat click that arrives before the previous one has
		// been handled, so a double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mBalloonView = Utils.findRequiredViewAsType(source, R.id.balloon_view, "field 'mBalloonView'", AudiBlV.class);
		// From here on the views carry only a click handler and no field; each handler passes its
		// clicked view v, so onViewClicked can tell the sources apart by id.
		view = Utils.findRequiredView(source, R.id.collage_entry, "method 'onViewClicked'");
		collageEntryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.cpe_button, "method 'onViewClicked'");
		cpeButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.edit_entry, "method 'onViewClicked'");
		editEntryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.store_entry, "method 'onViewClicked'");
		storeEntryView = view;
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
		// A second unbind throws instead of dereferencing the listener views, which were nulled by
		// the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mDrawerLayout = null;
		target.mSmallAdContainer = null;
		target.mToolbar = null;
		target.mAdButton = null;
		target.mBannerAd = null;
		target.mCartoonButtonTxt = null;
		target.mRecommendsAppsRecyclerView = null;
		target.mTopAdImgCover = null;
		target.mTopAdMediaView = null;
		target.mTopAdIcon = null;
		target.mTopAdAction = null;
		target.mTopAdTitle = null;
		target.mTopAdDesc = null;
		target.mTopAdLayout = null;
		target.mBalloonView = null;

		// Each anonymous listener captures target, so clearing the listeners drops the views'
		// references to the activity as well as the binder's own.
		adLayoutView.setOnClickListener(null);
		adLayoutView = null;
		collageEntryView.setOnClickListener(null);
		collageEntryView = null;
		cpeButtonView.setOnClickListener(null);
		cpeButtonView = null;
		editEntryView.setOnClickListener(null);
		editEntryView = null;
		storeEntryView.setOnClickListener(null);
		storeEntryView = null;

		// target is cleared last so the guard at the top rejects any later call.
		this.target = null;
	}
}
