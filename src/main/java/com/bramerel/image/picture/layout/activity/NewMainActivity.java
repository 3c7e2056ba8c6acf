/*
 * Runs the home screen: a drawer, a toolbar with a camera entry, buttons that open the store,
 * image picker and camera screens, a balloon widget, and two ad areas. onCreate binds views,
 * registers with EventBus and sets up the drawer and toolbar. It then starts the bottom ad on slot
 * 8 through AdManager and, 1.5 seconds later, loads the top ad on slot 7 through an AdLoader. The
 * top ad's loader callback, topAdListener and bindTopAd share adLoaded, adPlacement,
 * registeredAdIds and topNativeAd, while the bottom ad keeps its own bottom* fields. onDestroy
 * removes the ad listeners, releases both slots and unregisters from EventBus.
 */
package com.bramerel.image.picture.layout.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.appad.AppAd;
import com.fw.basemodules.ad.appad.AppAdInfo;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.callback.AdLoadListener;
import com.fw.basemodules.ad.loader.item.AdItem;
import com.fw.basemodules.ad.loader.item.AppAdItem;
import com.fw.basemodules.ad.loader.item.NativeAdItem;
import com.fw.basemodules.ad.loader.item.UnifiedAdItem;
import com.fw.basemodules.ad.manager.AdInstance;
import com.fw.basemodules.ad.manager.AdListener2;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.NativeAdInstance;
import com.fw.basemodules.ad.response.AdResponse;
import com.fw.basemodules.ad.tracker.AdTracker;
import com.fw.basemodules.utils.BalloonHelper;
import com.fw.basemodules.utils.PackageUtils;
import com.fw.basemodules.view.AudiBlV;
import com.fw.basemodules.view.RobotoTextView;
import com.google.android.gms.ads.formats.c;
import com.joooonho.SelectableRoundedImageView;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.drawer.DrawerMenu;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.event.CancelEvent;
import com.bramerel.image.picture.layout.event.ShareEvent;
import com.bramerel.image.picture.layout.helper.ImageSaveUtil;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.bramerel.image.picture.layout.receiver.UicaReceiver;
import com.bramerel.image.picture.layout.view.HomeBottomAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

import org.json.JSONObject;

public class NewMainActivity extends BaseActivity {
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.balloon_view) AudiBlV mBalloonView;

    // Top ad
    @BindView(R.id.ad_layout) RelativeLayout mTopAdLayout;
    @BindView(R.id.ad_img_cover) ImageView mTopAdImgCover;
    @BindView(R.id.ad_media_view) MediaView mTopAdMediaView;
    @BindView(R.id.ad_icon) ImageView mTopAdIcon;
    @BindView(R.id.ad_title) TextView mTopAdTitle;
    @BindView(R.id.ad_desc) TextView mTopAdDesc;
    @BindView(R.id.ad_action) RobotoTextView mTopAdAction;

    // Bottom banner ad
    @BindView(R.id.banner_ad) HomeBottomAd mBannerAd;

    // Small ad
    @BindView(R.id.ad_button) SelectableRoundedImageView mAdButton;
    @BindView(R.id.cartoon_button_txt) TextView mCartoonButtonTxt;
    @BindView(R.id.small_ad_entry) View mSmallAdContainer;

    // Recommended apps
    @BindView(R.id.recommends_app_list) RecyclerView mRecommendsAppsRecyclerView;


    /**
     * Created in setupBalloon during onCreate. onCreateOptionsMenu and onResume use it without a
     * null check.
     */
    BalloonHelper balloonHelper;
    private DrawerMenu drawerHelper;

    /**
     * Time in ms of the last Back press that showed the exit hint. It starts at 0, so the first
     * press always counts as "too long ago" and shows the hint.
     */
    private long lastBackPressTime;

    /**
     * Follows the drawer listener's open and closed callbacks. handleBackPressed uses it to close
     * the drawer before anything else.
     */
    private boolean drawerOpen;
    /**
     * Screen width in pixels, set in setupDrawer. Both top-ad binders size the cover from it, so
     * it is 0 until setupDrawer has run.
     */
    private int screenWidth;

    /**
     * Placement id sent with the top ad's impression report. It is filled by the loader callback,
     * or by topAdListener.onResponse while empty, and cleared after each bindTopAd.
     */
    private String adPlacement;

    /**
     * Ids of top native ads already registered for interaction. When the same ad is bound again,
     * this stops a second registration and a duplicate impression report.
     */
    private HashSet<String> registeredAdIds = new HashSet<>();
    private NativeAd topNativeAd = null;
    /** Picasso holds its targets weakly: the cover's is kept here so it is not collected first. */
    private Target topAdCoverTarget;
    private c topUnifiedAd = null;
    private AppAd topAppAd = null;

    private AdLoader adLoader;
    /**
     * Becomes true once a top ad has been bound. After that the loader ignores further ads, and a
     * tap on the ad area no longer opens the cartoon app.
     */
    private boolean adLoaded = false;

    private RotateAnimation rotateAnimation;

    public static Intent createIntent(Context context, String notifyType) {
        // handleNotifyIntent reads the notify_type extra to track which notification opened the
        // screen.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("notify_type", notifyType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        ButterKnife.bind(this);
        // Lets the onEventMainThread methods receive ShareEvent and CancelEvent. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        handleNotifyIntent();

        drawerHelper = new DrawerMenu(this, mDrawerLayout);
        drawerHelper.setup();

        setupToolbar();
        setupDrawer();
        // The bottom ad starts loading at once. The top ad waits for initOnce below.
        registerAdListeners();

        // The 1500 ms delay runs initOnce on the main thread through the toolbar's handler, after
        // the first layout work is done.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                initOnce();
            }
        }, 1500);
        setupBalloon();

        // Shortcuts are made only once. createShortcuts sets this flag after it runs.
        if (!SharedPrefs.getBoolean(this, "created_shortcut", false)) {
            createShortcuts();
        }

        // Asks for both storage permissions if either one is missing. Request code 110 is matched
        // in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    110);
        }
    }

    private void handleNotifyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String notifyType = intent.getStringExtra("notify_type");
            if (!TextUtils.isEmpty(notifyType)) {
                // The event name is built by appending "_click", so for example a type of "daily"
                // is recorded as "daily_click".
                BehaviorTracker.trackNotification(this, "awake", notifyType + "_click");
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        // An empty title leaves only the navigation icon and the menu items in the toolbar.
        getSupportActionBar().setTitle("");
    }

    private void setupDrawer() {
        // Only open and close matter here; they keep drawerOpen in step with the drawer.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: with screenWidth 1080, integer division gives 540000 / 1024 = 527 px.
        int adCoverHeight = screenWidth * 500 / 1024;// cover keeps a 1024:500 ratio

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopAdImgCover.getLayoutParams();
        params.height = adCoverHeight;
        params.width = screenWidth;
        mTopAdImgCover.setLayoutParams(params);

        // The media view starts with the same box as the cover. bindTopAd later sets its width
        // from the ad cover's own aspect ratio.
        params = (RelativeLayout.LayoutParams) mTopAdMediaView.getLayoutParams();
        params.height = adCoverHeight;
        params.width = screenWidth;
        mTopAdMediaView.setLayoutParams(params);

        // A full turn about the view's centre, with both pivots at 0.5 of the view's own size. It
        // is linear, lasts 15 s and repeats forever.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(15000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @OnClick({ R.id.ad_layout, R.id.store_entry, R.id.edit_entry, R.id.collage_entry, R.id.cpe_button })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_layout:
                // With no top ad bound, the empty ad area acts as a shortcut to openCartoonApp.
                // Once adLoaded is true, this case does nothing.
                if (!adLoaded) {
                    openCartoonApp();
                }
                break;
            case R.id.store_entry:
                startActivity(StoreHomeActivity.createIntent(this, ""));
                // Each entry tap is logged twice: trackClick sends a click event, and
                // recordBehavior adds to the sequence that onDestroy uploads.
                BehaviorTracker.trackClick(this, "home", "clickstore");
                BehaviorTracker.recordBehavior(this, "homepage", "clickstore");
                break;
            case R.id.edit_entry:
                startActivity(ImagePickerActivity.createIntent(this, "edit", -1L));
                BehaviorTracker.trackClick(this, "home", "clickedit");
                BehaviorTracker.recordBehavior(this, "homepage", "clickedit");
                break;
            case R.id.collage_entry:
                startActivity(ImagePickerActivity.createIntent(this, "collage", -1L));
                BehaviorTracker.trackClick(this, "home", "clickcollage");
                BehaviorTracker.recordBehavior(this, "homepage", "clickcollage");
                break;

            case R.id.cpe_button:
                openCartoonApp();
                break;
        }
    }

    private void openCartoonApp() {
        // If the app is installed, it is launched. If it is installed but has no launch intent,
        // nothing happens. Otherwise NetworkUtils.openMarket is called with the package name.
        if (PackageUtils.isInstalled(this, "com.bramerel.editor.cartoon")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.bramerel.editor.cartoon");
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            NetworkUtils.openMarket(this, "com.bramerel.editor.cartoon");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clearing drops any items added by super, so the menu holds only the camera entry, which
        // balloonHelper then attaches to.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_only_camera_entry, menu);
        balloonHelper.attachMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 3 is the value of Gravity.LEFT, so this opens the left-edge drawer.
                mDrawerLayout.openDrawer(3);
                break;
            case R.id.menu_camera:
                startActivity(CameraActivity.createIntent(this, -1L));
                break;
            default:
                break;
        }
        // Returns false even when the item was handled, as it does for every item.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results follow the order of the request array: write storage first, read storage
        // second. Both must be granted.
        if (requestCode == 110) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // restart this screen in a fresh task once storage access is granted
                Intent intent = new Intent(this, NewMainActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // this one included, before the new instance starts. overridePendingTransition(0,
                // 0) then hides the switch animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Example: with lastBackPressTime at 10 000 ms, a press at 11 500 ms is 1 500 ms apart, which
     * is not over 2000, so the activity finishes. A press at 13 000 ms would show the hint again
     * and reset the time.
     */
    private boolean exitOnDoubleBack() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(NewMainActivity.this, getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
        // Both branches return true, so the press is reported as handled.
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        // An open drawer takes the Back press and closes. Only when it is closed does the
        // double-press exit logic run.
        if (drawerOpen) {
            mDrawerLayout.closeDrawer(3);
            return true;
        } else return exitOnDoubleBack() || super.handleBackPressed();
    }

    /**
     * EventBus calls this on the main thread, so ImageSaveUtil can work with the activity
     * directly.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event != null) {
            ImageSaveUtil.shareImage(this);
        }
    }

    /**
     * A CancelEvent posted from anywhere closes this screen.
     */
    public void onEventMainThread(CancelEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (balloonHelper != null) {
            balloonHelper.destroy();
        }
        AdManager adManager = AdManager.getInstance(this);
        // Each listener is removed before its slot is released, so the released slot cannot call
        // back into a destroyed activity.
        adManager.removeListener(8, bottomAdListener);
        adManager.release(8);

        adManager.removeListener(7, topAdListener);
        adManager.release(7);

        EventBus.getDefault().unregister(this);
        // Sends the sequence that recordBehavior built up during this activity's life.
        BehaviorTracker.uploadBehaviorSequence(this);
    }

    /** Loads the top ad. */
    public void initOnce() {
        // Loads the top ad on slot 7 through its own AdLoader rather than a listener on AdManager.
        adLoader = new AdLoader(this, 7, 1);
        adLoader.setListener(new AdLoadListener() {
            @Override
            public void onLoadFailed(int code) {

            }

            @Override
            public void onAdClicked(AdItem ad) {

            }

            @Override
            public void onAdImpression(AdItem ad) {

            }

            @Override
            public void onAdLoaded(AdItem ad) {
                // The first ad delivered wins. Once adLoaded is true, later ads are ignored, and
                // each one is sent to the binder for its item type.
                if (!adLoaded) {
                    // The item's own placement id replaces any id recorded by onResponse.
                    adPlacement = ad.getPlacement().id;
                    if (ad instanceof NativeAdItem) {
                        topNativeAd = ((NativeAdItem) ad).getAd();
                        bindTopAd();
                    } else if (ad instanceof UnifiedAdItem) {
                        topUnifiedAd = ((UnifiedAdItem) ad).getAd();
                        bindUnifiedAd(topUnifiedAd);
                    } else if (ad instanceof AppAdItem) {
                        topAppAd = ((AppAdItem) ad).getAd();
                        bindAppAd(topAppAd);
                    }
                }
            }

            @Override
            public void onAdError(AdItem adItem, int errorCode, JSONObject extraInfo) {

            }

            @Override
            public void onAdRequestFailed(AdItem adItem, int errorCode, JSONObject extraInfo) {

            }

            @Override
            public void onLoadStarted() {

            }
        });
        // The listener is set before load, so no callback can arrive without a handler.
        adLoader.load();
    }

    /** Top Ad Listener */

    public AdListener2 topAdListener = new AdListener2() {
        @Override
        public void onResponse(AdResponse response) {
            // Records the id of the first placement in the first response item, and only while no
            // placement is held. bindTopAd clears it afterwards so a later response can fill it
            // again.
            if (TextUtils.isEmpty(adPlacement) && response != null) {
                if (response.items != null && response.items.size() > 0) {
                    AdResponse.AdResponseItem adResponseItem = response.items.get(0);
                    if (adResponseItem != null && adResponseItem.placements != null && adResponseItem.placements.size() > 0) {
                        adPlacement = adResponseItem.placements.get(0).id;
                    }
                }
            }
        }

        @Override
        public void onAdLoaded(AdInstance info) {
            handleAd(info);
        }

        @Override
        public void onAdFailed(AdInstance info, String message) {

        }

        @Override
        public void onAdCached(AdInstance info) {
            handleAd(info);
        }

        @Override
        public void onAdClicked(AdInstance info) {
        }

        // Every instance is assumed to be a NativeAdInstance; any other type would throw
        // ClassCastException. adLoaded is not checked, so an ad delivered again is rebound, and
        // registeredAdIds keeps that from registering it twice.
        private void handleAd(AdInstance adInstance) {
            if (adInstance != null) {
                NativeAdInstance nativeAdInstance = (NativeAdInstance) adInstance;
                topNativeAd = nativeAdInstance.getNativeAd();
                bindTopAd();
            }
        }
    };

    private void bindTopAd() {
        if (topNativeAd == null) {
            // INVISIBLE rather than GONE keeps the ad area's space in the layout.
            mTopAdLayout.setVisibility(View.INVISIBLE);
        } else {
            mTopAdLayout.setVisibility(View.VISIBLE);
            if (topNativeAd.getAdCoverImage() != null) {
                int adCoverHeight = screenWidth * 500 / 1024;// cover keeps a 1024:500 ratio
                // The cover image's own size gives the media view its aspect ratio below.
                int aspectRatioW = topNativeAd.getAdCoverImage().getWidth();
                int aspectRatioH = topNativeAd.getAdCoverImage().getHeight();
                mTopAdImgCover.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopAdImgCover.getLayoutParams();
                params.height = adCoverHeight;
                params.width = screenWidth;
                mTopAdImgCover.setLayoutParams(params);
                // Picasso scales the cover to exactly screenWidth × adCoverHeight. The loaded
                // bitmap is then blurred into the cover view instead of being shown as it is.
                Picasso.with(this)
                        .load(topNativeAd.getAdCoverImage().getUrl())
                        .resize(screenWidth, adCoverHeight)
                        .into(topAdCoverTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                loadBlurredImage(mTopAdImgCover, bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
                // The only callback that acts is a click, which increments UicaReceiver's count.
                topNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        UicaReceiver.incrementCatmsCount(getApplicationContext());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                params = (RelativeLayout.LayoutParams) mTopAdMediaView.getLayoutParams();
                params.height = adCoverHeight;
                // Keeps the cover's ratio at a fixed height. Example: height 527 with a 1200×628
                // cover gives 527 × 1200 / 628 = 1007 px wide.
                params.width = adCoverHeight * aspectRatioW / aspectRatioH;

                mTopAdMediaView.setLayoutParams(params);
                mTopAdMediaView.setAutoplay(true);
                mTopAdMediaView.setGravity(Gravity.CENTER);

                mTopAdMediaView.setNativeAd(topNativeAd);
            }

            LinearLayout choicesContainer = (LinearLayout) findViewById(R.id.top_ad_choices_container);
            // A square of the margin_12 dimension is added into the choices container.
            AdChoicesView adChoicesView = new AdChoicesView(this, topNativeAd, true);
            adChoicesView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = adChoicesView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.margin_12);
            layoutParams.height = layoutParams.width;
            adChoicesView.setLayoutParams(layoutParams);
            choicesContainer.addView(adChoicesView);

            if (topNativeAd.getAdIcon() != null) {
                Picasso.with(NewMainActivity.this)
                        .load(topNativeAd.getAdIcon().getUrl())
                        .into(mTopAdIcon);
            }
            mTopAdTitle.setText(topNativeAd.getAdTitle());
            mTopAdDesc.setText(topNativeAd.getAdBody());
            mTopAdAction.setText(topNativeAd.getAdCallToAction());
            // Only the first bind of an ad id registers it. Any earlier registration is dropped,
            // the whole ad layout is registered, one impression is reported for slot 7 with the
            // current placement, and the id is remembered.
            if (!registeredAdIds.contains(topNativeAd.getId())) {
                topNativeAd.unregisterView();
                topNativeAd.registerViewForInteraction(mTopAdLayout);
                AdTracker.reportImpression(this, topNativeAd, adPlacement, 7, 1, -1);
                registeredAdIds.add(topNativeAd.getId());
            }
            topNativeAd.setOnTouchListener(null);
            // Clearing the placement lets the next onResponse record a fresh one. adLoaded stops
            // the loader from binding another ad.
            adPlacement = null;
            adLoaded = true;
        }
    }

    private void bindUnifiedAd(c unifiedAdItem) {

    }

    /**
     * Fills the same top-ad views from AppAdInfo. Unlike bindTopAd, it shows the cover unblurred,
     * sends no AdTracker impression and sets adLoaded even when info is null.
     */
    private void bindAppAd(AppAd appAd) {
        if (appAd == null) {
            mTopAdLayout.setVisibility(View.INVISIBLE);
        } else {
            mTopAdLayout.setVisibility(View.VISIBLE);
            AppAdInfo info = appAd.getInfo();
            if (info != null) {
                int adCoverHeight = screenWidth * 500 / 1024;// cover keeps a 1024:500 ratio
                mTopAdImgCover.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopAdImgCover.getLayoutParams();
                params.height = adCoverHeight;
                params.width = screenWidth;
                mTopAdImgCover.setLayoutParams(params);

                Picasso.with(this)
                        .load(info.coverUrl)
                        .resize(screenWidth, adCoverHeight)
                        .into(mTopAdImgCover);

                Picasso.with(NewMainActivity.this)
                        .load(info.iconUrl)
                        .into(mTopAdIcon);

                mTopAdTitle.setText(info.title);
                mTopAdDesc.setText(info.description);
                mTopAdAction.setText(info.callToAction);
                // Registers the whole ad layout with the AppAd for the info it was filled from.
                appAd.registerView(info, mTopAdLayout, null);
            }
            adLoaded = true;
        }
    }

    private void loadBlurredImage(final ImageView view, Bitmap bitmap) {
        // Blurs with radius 18 and sampling 8. Any exception is printed and swallowed, which
        // leaves the cover view as it was.
        try {
            jp.wasabeef.blurry.Blurry.with(this)
                    .radius(18).sampling(8)
                    .from(bitmap)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBalloon() {
        // balloonListener is a field initializer, so it is already set when onCreate calls this.
        balloonHelper = new BalloonHelper(this, 1, mBalloonView, false, balloonListener, true, -1, false);
        balloonHelper.setButtonBackground(R.drawable.create_btn_bg);
    }

    private BalloonHelper.Listener balloonListener = new BalloonHelper.Listener() {
        @Override
        public void onShown() {
            // Do nothing
        }

        @Override
        public void onClicked() {
            // A balloon tap saves an image through ImageSaveUtil with the flag set to true.
            ImageSaveUtil.saveImage(NewMainActivity.this, true);
        }

        @Override
        public boolean shouldShow() {
            // Returning true lets the balloon be shown every time it is asked.
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate skips this. Only after the activity has been stopped
        // does resuming call balloonHelper.resume.
        if (stopped) {
            balloonHelper.resume();
        }
    }

    /**
     * Set in onStop and not cleared in this class, so once true it stays true for the life of the
     * activity.
     */
    private boolean stopped = false;
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /** Bottom Ad Listener **/
    private NativeAd bottomNativeAd;
    /**
     * Starts as "", which TextUtils.isEmpty treats as unset, so the first onResponse can record a
     * placement.
     */
    private String bottomAdPlacement = "";
    /**
     * Holds the last slot-8 instance received from onAdLoaded or onAdCached.
     */
    private AdInstance bottomAdHolder;

    public void registerAdListeners() {
        AdManager adManager = AdManager.getInstance(getApplicationContext());
        // Removing before adding keeps a repeated call from registering the listener twice. load
        // then asks AdManager for slot 8.
        adManager.removeListener(8, bottomAdListener);
        adManager.addListener(8, bottomAdListener);
        adManager.load(8);
    }

    public AdListener2 bottomAdListener = new AdListener2() {
        @Override
        public void onResponse(AdResponse response) {
            if (TextUtils.isEmpty(bottomAdPlacement) && response != null) {
                if (response.items != null && response.items.size() > 0) {
                    AdResponse.AdResponseItem adResponseItem = response.items.get(0);
                    if (adResponseItem != null && adResponseItem.placements != null && adResponseItem.placements.size() > 0) {
                        bottomAdPlacement = adResponseItem.placements.get(0).id;
                    }
                }
            }
        }

        @Override
        public void onAdLoaded(AdInstance adInstance) {
            // A null instance leaves any earlier bottomNativeAd in place, and loadBottomAd still
            // runs with it.
            if (adInstance != null) {
                bottomAdHolder = adInstance;
                NativeAdInstance nativeAdInstance = (NativeAdInstance) bottomAdHolder;
                bottomNativeAd = nativeAdInstance.getNativeAd();
            }
            loadBottomAd();
        }

        @Override
        public void onAdFailed(AdInstance instance, String errorMsg) {

        }

        @Override
        public void onAdCached(AdInstance adInstance) {
            if (adInstance != null) {
                // As in onAdLoaded, the instance is cast to NativeAdInstance, so any other type
                // would throw ClassCastException.
                bottomAdHolder = adInstance;
                NativeAdInstance nativeAdInstance = (NativeAdInstance) bottomAdHolder;
                bottomNativeAd = nativeAdInstance.getNativeAd();
            }
            loadBottomAd();
        }

        @Override
        public void onAdClicked(AdInstance info) {

        }
    };

    private void loadBottomAd() {
        if (bottomNativeAd != null && bottomNativeAd.getAdIcon() != null) {
            // Requires the ad to have an icon: an ad without one is not shown. Nothing is shown
            // until the icon loads, so a failed load leaves the small ad hidden and the banner
            // visible.
            Picasso.with(this)
                    .load(bottomNativeAd.getAdIcon().getUrl())
                    .into(mAdButton, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // After the icon loads, the small ad replaces the banner: the button
                            // and its title are shown and the banner is removed from layout. The
                            // button alone is registered for interaction and an impression is
                            // reported for slot 8.
                            mCartoonButtonTxt.setText(bottomNativeAd.getAdTitle());
                            mSmallAdContainer.setVisibility(View.VISIBLE);
                            mAdButton.setVisibility(View.VISIBLE);
                            mCartoonButtonTxt.setVisibility(View.VISIBLE);
                            mBannerAd.setVisibility(View.GONE);
                            bottomNativeAd.unregisterView();
                            bottomNativeAd.registerViewForInteraction(mAdButton);
                            AdTracker.reportImpression(NewMainActivity.this, bottomNativeAd, bottomAdPlacement,
                                    8, 1, -1);
                            // Removing the listener keeps later slot-8 ads from replacing the one
                            // now shown.
                            AdManager.getInstance(getApplicationContext())
                                    .removeListener(8, bottomAdListener);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    private void createShortcuts() {
        // Creates both shortcuts first and sets the flag afterwards, so an exception here would
        // leave the flag unset and onCreate would try again next time.
        NetworkUtils.createShortcut(this);
        NetworkUtils.createSecondShortcut(this);
        SharedPrefs.putBoolean(this, "created_shortcut", true);
    }
}
