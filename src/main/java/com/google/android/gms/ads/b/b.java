/*
 * ViewGroup that hosts a single child and delegates the listener, size and unit id to the ade held
 * in field a. onMeasure sizes the group to its first visible child, or, when there is none, to the
 * size from getAdSize. It never goes below the suggested minimum and finally resolves against the
 * parent's specs. onLayout centers that child.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d;
import com.google.android.gms.internal.ade;
import com.google.android.gms.internal.bg;
import com.google.android.gms.internal.ku;

@bg
public final class b extends ViewGroup {
	private ade a;
	public final com.google.android.gms.ads.a_2 getAdListener() {
		return a.b();
	}
	public final d getAdSize() {
		return a.c();
	}
	public final String getAdUnitId() {
		return a.e();
	}
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		// 8 is View.GONE, so a gone child is neither laid out nor measured.
		if(child != null && child.getVisibility() != 8) {
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Centering example: with r - l = 320 and a child 300 wide, childLeft is (320 - 300) /
			// 2 = 10, and the child spans 10 to 310.
			int childLeft = (r - l - width) / 2;
			int childTop = (b - t - height) / 2;
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		View child = getChildAt(0);
		if(child != null && child.getVisibility() != 8) {
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();
		} else {
			d size = null;
			try {
				// A NullPointerException here is logged and leaves width and height at 0, so only
				// the suggested minimums apply.
				size = getAdSize();
			} catch (NullPointerException e) {
				ku.b("Unable to retrieve ad size.", e);
			}
			if(size != null) {
				Context context = getContext();
				// d.b supplies the width and d.a the height for this context.
				width = size.b(context);
				height = size.a(context);
			}
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		// resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST, and replaces
		// it with the spec's size under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
	public final void setAdListener(com.google.android.gms.ads.a_2 adListener) {
		a.a(adListener);
	}
	public final void setAdSize(d size) {
		// The single size is wrapped in a one-element array before it is passed to a.
		a.a(new d[]{size});
	}
	public final void setAdUnitId(String adUnitId) {
		a.a(adUnitId);
	}
	protected b() {
		super(null);
	}
}
