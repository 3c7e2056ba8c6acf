/*
 * Shows a compact ad banner, built like the download ad view but with an icon and no cover image.
 * Each constructor inflates the banner layout as the only child. bindAd looks up the views, loads
 * the icon through Picasso and fills in the three texts. It then registers the ad for clicks on
 * the banner's own inner layout and reports it to AdTracker.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;
import com.squareup.picasso.Picasso;

public class StorePreviewBannerAd extends FrameLayout
{
	public StorePreviewBannerAd(Context context) {
		super(context);
		initView();
	}

	public StorePreviewBannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StorePreviewBannerAd(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and attached here with FrameLayout's default
		// layout params.
		View adLayout = inflater.inflate(R.layout.store_preview_ad_layout, null, false);
		addView(adLayout);
	}

	public View adLayout;
	public TextView titleText;
	public TextView summaryText;
	public RobotoTextView actionButton;
	public ImageView iconImage;

	public void bindAd(NativeAd ad, int position, int groupCount, String postfix)
	{
		// The fields are filled here, so they are null until bindAd runs.
		adLayout = findViewById(R.id.store_preview_ad_layout);
		titleText = (TextView) findViewById(R.id.preview_ad_title);
		summaryText = (TextView) findViewById(R.id.preview_ad_summary);
		iconImage = (ImageView) findViewById(R.id.preview_ad_icon);
		actionButton = (RobotoTextView) findViewById(R.id.preview_ad_button);

		// With no icon, the icon view keeps whatever image it already holds.
		if (ad.getAdIcon() != null)
		{
			Picasso.with(getContext()).load(ad.getAdIcon().getUrl()).into(iconImage);
		}

		titleText.setText(ad.getAdTitle());
		summaryText.setText(ad.getAdBody());
		actionButton.setText(ad.getAdCallToAction());

		// The earlier registration is cleared first, so a reused banner binds only the new ad.
		ad.unregisterView();
		// The click area is always the inner layout; unlike the download ad view, the caller
		// cannot choose it.
		ad.registerViewForInteraction(adLayout);

		// The position, group count and postfix are passed through to the tracker unchanged, along
		// with -1.
		AdTracker.trackAd(getContext(), ad, postfix, position, groupCount, -1);
	}

}
