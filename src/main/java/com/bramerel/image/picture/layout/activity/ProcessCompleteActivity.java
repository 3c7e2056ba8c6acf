/*
 * Shows a finished image and lets the user share it to one of three fixed apps or through the
 * system chooser. onCreate reads the sizes, then the image path and a from_save flag set by the
 * two factory methods, then sets up the toolbar and calls setupShareViews. That call loads the
 * image and either runs a saved-confirmation chain (check mark drawn, tip fades in, info fades
 * out) or slides the share panel in at once. Clicks route through doShareAction, which shares and
 * logs. onDestroy stops the chain and posts a ShareEvent after the saved flow.
 */
package com.bramerel.image.picture.layout.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.PackageUtils;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.event.ShareEvent;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.view.DrawHookView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 照片处理完成,分享相关Activity
 */

public class ProcessCompleteActivity extends BaseActivity {

	@BindView(R.id.image)
	ImageView mImageIv;

	@BindView(R.id.saved_info_layout)
	View mSavedInfoView;

	@BindView(R.id.hook_view)
	DrawHookView mDrawHookView;

	@BindView(R.id.save_tip)
	View mSaveTip;

	@BindView(R.id.share_by_ig)
	View mShareIg;
	@BindView(R.id.share_by_fb)
	View mShareFb;
	@BindView(R.id.share_by_ws)
	View mShareWs;
	@BindView(R.id.share_layout)
	View mShareLayout;

	Toolbar toolbar;

	ObjectAnimator saveTipAnimator;
	ObjectAnimator savedInfoAnimator;

	/**
	 * Filled by initSizes; setupShareViews uses the image box and the panel offset.
	 */
	private int screenWidth;
	private int imageWidth;
	private int imageHeight;
	private int bottomLayoutHeight;

	/**
	 * Stays null if the intent lacks the extra; image loading and every share path then do
	 * nothing.
	 */
	private String imagePath;

	// 是从保存过来, 还是拍照之后直接过来的
	private boolean fromSave = false;

	/**
	 * No ids are listed here; the binding class attaches this method to each share button, the
	 * image and the done button. Each share branch runs its share first, then logs a click and a
	 * behavior event.
	 */
	@OnClick
	public void doShareAction(View view) {
		switch (view.getId()) {
			case R.id.share_by_fb:
				shareToFacebook();
				BehaviorTracker.trackClick(this, "share", "facebook");
				BehaviorTracker.recordBehavior(this, "sharepage", "facebook");
				break;
			case R.id.share_by_ws:
				shareToWhatsapp();
				BehaviorTracker.trackClick(this, "share", "whatsapp");
				BehaviorTracker.recordBehavior(this, "sharepage", "whatsapp");
				break;
			case R.id.share_by_ig:
				shareToInstagram();
				BehaviorTracker.trackClick(this, "share", "instagram");
				BehaviorTracker.recordBehavior(this, "sharepage", "instagram");
				break;
			case R.id.share_by_more:
				shareWithChooser();
				BehaviorTracker.trackClick(this, "share", "more");
				BehaviorTracker.recordBehavior(this, "sharepage", "moreshare");
				break;
			// Closes the screen without sharing or logging.
			case R.id.btn_done:
				finish();
				break;
		}
	}

	/**
	 * Opens the screen in saved mode: check-mark animation first, and a ShareEvent when the screen
	 * is destroyed.
	 */
	public static Intent createSavedIntent(Context context, String imagePath) {
		Intent intent = new Intent(context, ProcessCompleteActivity.class);
		intent.putExtra("image_path", imagePath);
		intent.putExtra("from_save", true);

		return intent;
	}

	/**
	 * Opens without the save flag, so the image and share panel appear at once and no ShareEvent
	 * is posted.
	 */
	public static Intent createUnsavedIntent(Context context, String imagePath) {
		Intent intent = new Intent(context, ProcessCompleteActivity.class);
		intent.putExtra("image_path", imagePath);
		intent.putExtra("from_save", false);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete);
		ButterKnife.bind(this);

		// initSizes and readIntent must run before setupShareViews, which reads imageWidth,
		// imageHeight, bottomLayoutHeight, imagePath and fromSave.
		initSizes();
		// 这里会读取开启本Activity的 Intent 中的参数
		readIntent(getIntent());
		initToolbar();
		setupShareViews();

		// Runs only the first time any collage reaches this screen. It logs the milliseconds since
		// the stored open time, then sets the flag so later visits skip it; opened at 10 000 and
		// arriving at 70 000 logs "60000".
		if (!SharedPrefs.getBoolean(this, "has_succeed_collage", false)) {
			long startTime = SharedPrefs.getLong(this, "open_app_time");
			long curr = System.currentTimeMillis();
			BehaviorTracker.trackTime(this, "FirstCollageCost", String.valueOf(curr - startTime));
			SharedPrefs.putBoolean(this, "has_succeed_collage", true);
		}
	}

	/**
	 * A null intent leaves imagePath null and fromSave false, the same as the unsaved flow with
	 * nothing to show.
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			imagePath = intent.getStringExtra("image_path");
			fromSave = intent.getBooleanExtra("from_save", false);
		}
	}

	private void initSizes() {
		Resources resources = getResources();
		screenWidth = resources.getDisplayMetrics().widthPixels;
		// The image box is square: the screen width minus the margin on both sides. With a 1080 px
		// screen and a 32 px margin it is 1080 − 64 = 1016 by 1016.
		imageWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.margin_16) * 2;
		imageHeight = imageWidth;

		// This height is the panel's starting downward offset, which pushes it off the bottom
		// before it slides in.
		bottomLayoutHeight = resources.getDimensionPixelSize(R.dimen.complete_page_bottom_layout_height);
	}

	/**
	 * 初始化toolbar
	 */
	private void initToolbar() {
		// The toolbar has no @BindView, so it is looked up by id here after binding.
		toolbar = ButterKnife.findById(this, R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		setTitle(getString(R.string.share));
	}

	/**
	 * 设置分享按钮及结果显示
	 */
	private void setupShareViews() {
		// A button whose package is not installed is hidden; doShareAction keeps its branch, but
		// the button can no longer be tapped.
		if (!PackageUtils.isAppInstalled(this, "com.facebook.katana")) {
			mShareFb.setVisibility(View.GONE);
		}

		if (!PackageUtils.isAppInstalled(this, "com.whatsapp")) {
			mShareWs.setVisibility(View.GONE);
		}

		if (!PackageUtils.isAppInstalled(this, "com.instagram.android")) {
			mShareIg.setVisibility(View.GONE);
		}

		// The panel starts shifted down by its own height; animateShareLayout later moves it back
		// to 0.
		com.nineoldandroids.view.ViewHelper.setTranslationY(mShareLayout, bottomLayoutHeight);

		if (!TextUtils.isEmpty(imagePath)) {
			Picasso.with(this)
					.load("file:///" + imagePath)
					.resize(imageWidth, imageHeight)
					.centerInside()
					.config(Bitmap.Config.RGB_565)
					.into(mImageIv);
		}

		// 从保存操作到此页面的 先执行 对号显示动画
		if (fromSave) {
			// Saved flow: only the info view shows now; the image appears when the chain ends in
			// animateSavedInfo.
			mSavedInfoView.setVisibility(View.VISIBLE);
			showDrawHook();
		} else {
			mSavedInfoView.setVisibility(View.GONE);
			mImageIv.setVisibility(View.VISIBLE);
			animateShareLayout();
		}

	}

	/**
	 * 显示绘制对号的动画
	 */
	private void showDrawHook() {
		mDrawHookView.setVisibility(View.VISIBLE);
		// The tip animation starts only from the hook view's finish callback, so the steps never
		// overlap.
		mDrawHookView.setDrawHookListener(new DrawHookView.DrawHookListener() {
			@Override
			public void onDrawFinished() {
				animateSaveTip();
			}
		});
	}

	/**
	 * 显示对号下面的一行字
	 */
	private void animateSaveTip() {
		mSaveTip.setVisibility(View.VISIBLE);
		// The tip fades in over 600 ms; its end callback starts the next step.
		saveTipAnimator = ObjectAnimator.ofFloat(mSaveTip, "alpha", 0f, 1f);
		saveTipAnimator.setDuration(600L);
		saveTipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		saveTipAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				animateSavedInfo();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		saveTipAnimator.start();
	}

	/**
	 * 动画隐藏掉对号的部分
	 */
	private void animateSavedInfo() {
		// Waits 1000 ms, then fades out over 500 ms. After the hook finishes, the panel starts
		// moving 600 + 1000 + 500 = 2100 ms later and settles 500 ms after that.
		savedInfoAnimator = ObjectAnimator.ofFloat(mSavedInfoView, "alpha", 1f, 0f);
		savedInfoAnimator.setDuration(500L);
		savedInfoAnimator.setStartDelay(1000L);
		savedInfoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		savedInfoAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Hiding the info view and showing the image happen only once the fade has
				// finished.
				mSavedInfoView.setVisibility(View.GONE);
				mImageIv.setVisibility(View.VISIBLE);
				animateShareLayout();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		savedInfoAnimator.start();
	}

	/**
	 * 让分享页面在界面中移动显示出来
	 */
	private void animateShareLayout() {
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		// Slides the panel from its bottomLayoutHeight offset up to 0 over 500 ms; both flows end
		// here.
		com.nineoldandroids.view.ViewPropertyAnimator.animate(mShareLayout)
				.setInterpolator(interpolator)
				.setDuration(500L)
				.translationY(0f);
	}

	private void shareToInstagram() {
		shareToPackage("com.instagram.android");
	}

	private void shareToFacebook() {
		shareToPackage("com.facebook.katana");
	}

	private void shareToWhatsapp() {
		shareToPackage("com.whatsapp");
	}

	/**
	 * @param packageName if null, then open system share list
	 */
	private void shareToPackage(String packageName) {
		// Does nothing without an image path. An empty or null package goes to the chooser
		// instead.
		if (!TextUtils.isEmpty(imagePath)) {
			if (TextUtils.isEmpty(packageName)) {
				shareWithChooser();
			} else {
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// 通过File得到uri
					Uri shareUri = Uri.fromFile(new File(imagePath));

					if (shareUri != null) {
						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
						shareIntent.setType("image/*");
						// setPackage limits the send to that one app; if it has no matching
						// activity, startActivity throws and the catch below runs.
						shareIntent.setPackage(packageName);
						startActivity(shareIntent);
					}
				} catch (Exception e) {
					// Only the three known packages get a toast, and any other name skips it;
					// every failure then falls back to the chooser.
					switch (packageName) {
						case "com.instagram.android":
							Toast.makeText(this, R.string.no_found_instagram_toast, Toast.LENGTH_SHORT).show();
							break;
						case "com.facebook.katana":
							Toast.makeText(this, R.string.no_found_facebook_toast, Toast.LENGTH_SHORT).show();
							break;
						case "com.whatsapp":
							Toast.makeText(this, R.string.no_found_whatsapp_toast, Toast.LENGTH_SHORT).show();
							break;
					}

					shareWithChooser();
				}
			}
		}
	}

	/**
	 * 弹出系统分享列表分享图片
	 */
	private void shareWithChooser() {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The type-only intent is used just to query matching activities; the stream is
			// attached to each per-target intent below.
			Uri shareUri = Uri.fromFile(new File(imagePath));
			shareIntent.setType("image/*");

			List<Intent> targetedShareIntents = new ArrayList<>();
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
			Set<String> set = new HashSet<String>();
			if (!resInfoList.isEmpty()) {
				for (ResolveInfo resInfo : resInfoList) {
					String packageName = resInfo.activityInfo.packageName;
					// Package plus activity name collapses duplicate results but keeps separate
					// activities of one package as separate entries.
					String id = packageName + "-" + resInfo.activityInfo.name;
					// Two of the fixed apps and this app itself are left out of the list; the
					// third fixed package is not filtered, so it can appear here.
					if ((!TextUtils.equals(packageName, "com.facebook.katana"))
							&& (!TextUtils.equals(packageName, "com.instagram.android"))
							&& (!TextUtils.equals(packageName, getPackageName()))
							&& (!set.contains(id))) {
						set.add(id);
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, shareUri);
						intent.setClassName(packageName, resInfo.activityInfo.name);
						intent.setType("image/*");
						intent.setPackage(packageName);
						targetedShareIntents.add(intent);
					}
				}
				// With no targets left, no chooser opens.
				if (targetedShareIntents.size() > 0) {
					// The first target becomes the chooser's main intent. remove(0) keeps it out
					// of the extra list, so with 5 targets there is 1 main intent and 4 initial
					// intents.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), this.getString(R.string.share_to));
					// 分享页面优先显示的应用
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
					startActivity(chooserIntent);
				}
			}
		} catch (Exception e) {
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fromSave) {
			// Posted only when the screen was opened in saved mode.
			EventBus.getDefault().post(new ShareEvent());
		}

		// Listeners are removed before cancel because cancel fires onAnimationEnd, which would
		// otherwise start the next step on a destroyed activity.
		if (saveTipAnimator != null) {
			saveTipAnimator.removeAllListeners();
			saveTipAnimator.cancel();
		}
		mSaveTip.clearAnimation();

		if (savedInfoAnimator != null) {
			savedInfoAnimator.removeAllListeners();
			savedInfoAnimator.cancel();
		}

		mSavedInfoView.clearAnimation();

		if (mDrawHookView != null) {
			mDrawHookView.clearAnimation();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu is cleared before inflating, so only the camera entry appears.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_only_camera_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_camera:
				// 回到相机界面
				startActivity(CameraActivity.createIntent(this, -1L));
				finish();
				return false;
		}

		return false;
	}
}
