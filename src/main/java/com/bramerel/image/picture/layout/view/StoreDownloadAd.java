/*
 * Wraps a store ad layout in a FrameLayout and fills it from a Facebook NativeAd. Each constructor
 * inflates the layout and adds it as the only child. bindAd then looks up the child views, loads
 * the cover and icon through Picasso, sets the title, body and call-to-action text, registers the
 * ad for clicks on a view the caller passes in, and reports it to AdTracker. adjustImageHeight
 * sizes the cover view before its image loads. The public view fields stay null until the first
 * bindAd call.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.view.RobotoTextView;
import com.bramerel.image.picture.layout.R;
import com.squareup.picasso.Picasso;

public class StoreDownloadAd extends FrameLayout
{
	public StoreDownloadAd(Context context) {
		super(context);
		initView();
	}

	public StoreDownloadAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StoreDownloadAd(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so addView gives it FrameLayout's default
		// layout params.
		View adLayout = inflater.inflate(R.layout.store_download_ad_layout, null, false);
		addView(adLayout);
	}

	public View adLayout;
	public TextView titleText;
	public TextView summaryText;
	public RobotoTextView actionButton;
	public ImageView coverImage;
	public ImageView iconImage;

	public void bindAd(NativeAd ad, int position, int groupCount, String postfix, View registerLayout)
	{
		// The views are looked up on every bind, not in the constructor, which is why the fields
		// are null before the first bind.
		adLayout = findViewById(R.id.ad_layout);
		titleText = (TextView) findViewById(R.id.ad_title);
		summaryText = (TextView) findViewById(R.id.ad_summary);
		coverImage = (ImageView) findViewById(R.id.ad_img);
		iconImage = (ImageView) findViewById(R.id.ad_icon);
		actionButton = (RobotoTextView) findViewById(R.id.ad_button);

		if (ad.getAdCoverImage() != null)
		{
			// The height is set before the load starts, so the cover view already has its final
			// size.
			adjustImageHeight(ad, coverImage);
			Picasso.with(getContext()).load(ad.getAdCoverImage().getUrl()).into(coverImage);
		}
		if (ad.getAdIcon() != null)
		{
			Picasso.with(getContext()).load(ad.getAdIcon().getUrl()).into(iconImage);
		}
		titleText.setText(ad.getAdTitle());
		summaryText.setText(ad.getAdBody());
		actionButton.setText(ad.getAdCallToAction());

		// Any earlier registration of this ad is removed before it is bound to registerLayout.
		ad.unregisterView();
		ad.registerViewForInteraction(registerLayout);

		// The trailing -1 is passed through unchanged.
		AdTracker.trackAd(getContext(), ad, postfix, position, groupCount, -1);
	}

	private void adjustImageHeight(NativeAd ad, ImageView imageView)
	{
		int h = ad.getAdCoverImage().getHeight();
		int w = ad.getAdCoverImage().getWidth();

		// This cast requires the image view's parent to be a LinearLayout; any other parent throws
		// a ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

		// A landscape or square cover uses a fixed ratio of the dialog width; for example, a 900
		// px width with rates of 9 and 16 gives 900*9/16 = 506.
		if ((float) w / h >= 1f)
		{
			layoutParams.height = (getResources().getDimensionPixelSize(R.dimen.download_dialog_width) * getResources()
					.getInteger(R.integer.ad_size_rate_height)) / getResources().getInteger(R.integer.ad_size_rate_width);
		}
		else
		{
			// A portrait cover keeps its own aspect ratio at the dialog width; for example, h 800,
			// w 600 and a 900 px width give 1200.
			layoutParams.height = (h * getResources().getDimensionPixelSize(R.dimen.download_dialog_width)) / w;
		}
		imageView.setLayoutParams(layoutParams);
	}
}
