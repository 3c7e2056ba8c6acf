/*
 * Builds a themed dialog from two inflated layouts: a base frame with a content area and a button
 * row, and a default block with title, subtitle and message placed inside that content area. The
 * constructor works out a fallback width, creates the dialog and inflates the views, and the
 * setters then fill in text and return the builder for chaining. Both show methods hide any title,
 * subtitle or button whose text is empty, hiding the whole button row when no button is left, and
 * then show the dialog and size its window. The message view is never hidden, even when it is
 * empty.
 */
package com.bramerel.image.picture.layout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.image.picture.layout.R;

public class DialogBuilder
{
	private LayoutInflater inflater;
	public Dialog dialog;
	public Context context;


	private TextView titleView; // 主标题
	private TextView subTitleView; // 副标题
	private TextView messageView; // 消息
	private LinearLayout contentArea; // 可插入View的内容区域


	private LinearLayout buttonLayout; // 按钮区域
	private TextView neutralButton;
	private TextView positiveButton;
	private TextView negativeButton;
	private View firstDivider;
	private View secondDivider;
	private int dialogWidth;

	/**
	 * initMetrics must run before initViews, because initViews uses the inflater that initMetrics
	 * fetches.
	 */
	public DialogBuilder(Context context) {
		this.context = context;
		initMetrics();
		// The dialog has to exist before initViews, which ends by calling dialog.setContentView.
		dialog = new Dialog(context, R.style.CustomDialogTheme);
		initViews();
	}

	private void initMetrics() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		// This dimension resource is the width only for a non-Activity context; an Activity
		// context replaces it with the screen width below.
		dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);

		if (context instanceof Activity) {

			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

			// For example, a screen 1080 px wide gives dialogWidth 1080, and show() then uses 864.
			dialogWidth = dm.widthPixels;

		}
	}

	public DialogBuilder setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
		return this;
	}

	public DialogBuilder setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}

	/**
	 * A null listener leaves the button untouched, so its text stays empty and a later show hides
	 * it.
	 */
	public DialogBuilder setPositiveButton(int titleId, final View.OnClickListener listener) {
		if (listener != null) {
			positiveButton.setText(context.getString(titleId));
			positiveButton.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * This works like setPositiveButton: it does nothing when the listener is null.
	 */
	public DialogBuilder setNegativeButton(int titleId, final View.OnClickListener listener) {
		if (listener != null) {

			negativeButton.setText(context.getString(titleId));
			negativeButton.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * 初始化View
	 */
	protected void initViews() {

		View view = inflater.inflate(R.layout.dialog_base, null);

		contentArea = (LinearLayout) view.findViewById(R.id.dialog_base_content_area);

		View contentView = inflater.inflate(R.layout.dialog_base_content, null);

		titleView = (TextView) contentView.findViewById(R.id.dialog_base_title);
		subTitleView = (TextView) contentView.findViewById(R.id.sub_title);
		messageView = (TextView) contentView.findViewById(R.id.message);

		// This default block is the only child of contentArea until setCustomView removes it.
		contentArea.addView(contentView);

		buttonLayout = (LinearLayout) view.findViewById(R.id.dialog_base_button_layout);

		// No setter fills the neutral button, so it keeps whatever text the inflated layout gives
		// it.
		neutralButton = (TextView) view.findViewById(R.id.btn_neutral);
		positiveButton = (TextView) view.findViewById(R.id.btn_positive);
		negativeButton = (TextView) view.findViewById(R.id.btn_negative);

		firstDivider = view.findViewById(R.id.divider_1);
		secondDivider = view.findViewById(R.id.divider_2);

		dialog.setContentView(view);
	}


	public DialogBuilder setCustomView(View customView) {
		// This drops the default block, so later setTitle and setMessage calls still write to
		// views that are no longer on screen.
		contentArea.removeAllViews();
		contentArea.addView(customView);
		return this;
	}

	/**
	 * 隐藏空的标题和按钮后，按指定宽度显示dialog
	 */
	public DialogBuilder showWithWidth(int width) {

		if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
			titleView.setVisibility(View.GONE);

		}

		if (subTitleView != null && TextUtils.isEmpty(subTitleView.getText())) {
			subTitleView.setVisibility(View.GONE);

		}

		// The count starts at three and drops by one for each empty button; for example, with only
		// a positive button set, the count ends at 1 and the row stays visible.
		int buttonCount = 3;

		if (negativeButton != null && TextUtils.isEmpty(negativeButton.getText())) {
			negativeButton.setVisibility(View.GONE);

			// Each divider is hidden along with the button it belongs to: firstDivider goes with
			// the negative button and secondDivider with the neutral one.
			firstDivider.setVisibility(View.GONE);

			buttonCount--;
		}

		if (neutralButton != null && TextUtils.isEmpty(neutralButton.getText())) {
			neutralButton.setVisibility(View.GONE);

			secondDivider.setVisibility(View.GONE);

			buttonCount--;

		}

		if (positiveButton != null && TextUtils.isEmpty(positiveButton.getText())) {
			positiveButton.setVisibility(View.GONE);

			buttonCount--;
		}


		if (buttonCount == 0 && buttonLayout != null) {
			buttonLayout.setVisibility(View.GONE);

		}

		dialog.show();

		Window window = dialog.getWindow();
		// width is in pixels and is used as given, and the height wraps the content.
		window.setLayout(width, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		return this;
	}

	/**
	 * 显示dialog
	 */
	public DialogBuilder show() {

		if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
			titleView.setVisibility(View.GONE);

		}

		if (subTitleView != null && TextUtils.isEmpty(subTitleView.getText())) {
			subTitleView.setVisibility(View.GONE);

		}

		int buttonCount = 3;

		if (negativeButton != null && TextUtils.isEmpty(negativeButton.getText())) {
			negativeButton.setVisibility(View.GONE);

			firstDivider.setVisibility(View.GONE);

			buttonCount--;
		}

		if (neutralButton != null && TextUtils.isEmpty(neutralButton.getText())) {
			neutralButton.setVisibility(View.GONE);

			secondDivider.setVisibility(View.GONE);

			buttonCount--;

		}

		if (positiveButton != null && TextUtils.isEmpty(positiveButton.getText())) {
			positiveButton.setVisibility(View.GONE);

			buttonCount--;
		}


		if (buttonCount == 0 && buttonLayout != null) {
			buttonLayout.setVisibility(View.GONE);

		}

		dialog.show();

		Window window = dialog.getWindow();
		// Integer arithmetic gives four fifths of the width, so 1000 becomes 800.
		window.setLayout(dialogWidth * 4 / 5, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		return this;
	}

	/**
	 * 关闭dialog
	 */
	public void dismiss() {
		// dialog is a public field and can be reassigned, so it is checked for null before
		// dismiss.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 判断dialog是否正在显示
	 */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * 触摸其他处是否关闭对话框
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Unlike dismiss and isShowing, this and setCancelable do not check dialog for null.
		dialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * 按下回退键是否关闭对话框
	 */
	public void setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
	}

}
