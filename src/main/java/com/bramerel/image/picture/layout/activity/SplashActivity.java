/*
 * Shows a full-screen splash image, then starts NewMainActivity either from a 3500 ms timer or
 * after an interstitial ad has been shown. onCreate schedules the timer and starts loading at most
 * one ad, picked from the ad config. The ad callbacks, the timer runnable and onResume all lead to
 * launchMain. The adShown flag is the switch between those paths: once an ad is displayed, the
 * timer does nothing, and the handover waits for the ad to close (AdMob) or for this activity to
 * resume. An ad that fails to load reschedules the timer, so the splash stays up at least 1500 ms
 * from scheduling.
 */
package com.bramerel.image.picture.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.config.AdInfo;
import com.fw.basemodules.ad.config.AdResponse;
import com.fw.basemodules.log.model.AdLogInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.ads.AdEventReporter;
import com.bramerel.image.picture.layout.analytics.AppsFlyerTracker;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.squareup.picasso.Picasso;

/**
 * This is the first activity when the app is launched. Shows the splash image
 * and, when configured, an interstitial ad, then hands over to NewMainActivity.
 */

public class SplashActivity extends BaseActivity {

    private com.google.android.gms.ads.InterstitialAd adMobAd;
    private InterstitialAd facebookAd;
    private Intent launchIntent;
    /**
     * Time the launch timer was scheduled; the failure callbacks measure the elapsed splash time
     * from it.
     */
    private long startTimeMillis;
    private Handler handler;
    /**
     * Set just before an ad is shown; after that delayedLaunch is a no-op and onResume launches
     * the main screen instead.
     */
    private boolean adShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView img = (ImageView) findViewById(R.id.bg);
        Picasso.with(this).load(R.drawable.img_splash)
                .fit().centerCrop().into(img);
        handler = new Handler();
        scheduleLaunch();
        // While "has_succeed_collage" is false, every launch overwrites "open_app_time" with the
        // current time; once it is true the stored value is left alone.
        if (!SharedPrefs.getBoolean(this, "has_succeed_collage", false)) {
            SharedPrefs.putLong(this, "open_app_time", System.currentTimeMillis());
        }
        AppsFlyerTracker.initAppsFlyer(this);
    }

    private void launchMain() {
        startActivity(launchIntent);
        finish();
        // Called after startActivity and finish so the fade animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    Runnable delayedLaunch = new Runnable() {
        @Override
        public void run() {
            // Guards against a second launch: the runnable can be posted more than once (the
            // initial 3500 ms post plus a reschedule after an ad failure), and after the first
            // launchMain isFinishing is true, so later runs do nothing.
            if (!adShown && !isFinishing()) {
                launchMain();
            }
        }
    };

    private void scheduleLaunch() {
        launchIntent = new Intent(this, NewMainActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with NewMainActivity, so Back does not
        // return to the splash.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Fallback launch; it still fires if no ad is configured, if the network check skips ads,
        // or if the ad never answers.
        handler.postDelayed(delayedLaunch, 3500);
        startTimeMillis = System.currentTimeMillis();
        showSplashAd();
    }

    /**
     * Reads ad config 1 and walks its items of type 1 in order. The first item that has a
     * positive-weight source ends the search: that source's platform decides the network (1
     * Facebook, 2 AdMob). A positive-weight source with any other platform also ends the search,
     * but without loading anything. Items whose sources all have weight 0 are skipped.
     */
    private void showSplashAd() {
        if (!NetworkUtils.shouldSkipAds(this)) {
            AdResponse response = AdConfigManager.getConfig(this, 1);
            if (response != null && response.items != null) {
                for (AdResponse.AdResponseItem adItem : response.items) {
                    if (adItem.type == 1 && adItem.sources != null && adItem.sources.size() > 0) {
                        // Use the first source with a positive weight; otherwise try the next item
                        for (AdInfo adInfo : adItem.sources) {
                            if (adInfo.weight > 0) {
                                if (adInfo.platform == 1) {
                                    loadFacebookInterstitial(adInfo.placementId);
                                } else if (adInfo.platform == 2) {
                                    loadAdMob(adInfo.placementId);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the return from a displayed ad: once adShown is true, coming back to the
        // foreground hands over to the main screen.
        if (adShown) {
            launchMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a queued launch from starting NewMainActivity after this activity is gone.
        if (handler != null) {
            handler.removeCallbacks(delayedLaunch);
        }
        if (facebookAd != null) {
            // The listener is detached first, so no later ad callback can reach this destroyed
            // activity.
            facebookAd.setAdListener(null);
            facebookAd.destroy();
            facebookAd = null;
        }
    }

    private void loadAdMob(String placementId) {
        adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(placementId);
        adMobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clears the named runnable and also every other pending message, so nothing
                // queued behind the ad can start a second launch.
                handler.removeCallbacks(delayedLaunch);
                handler.removeCallbacksAndMessages(null);
                launchMain();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Keeps the splash up at least 1500 ms from scheduling. A failure after 400 ms
                // posts delayedLaunch in 1100 ms; after 2000 ms the delay is negative and is
                // clamped to 0. The original 3500 ms post stays queued, and the guard in
                // delayedLaunch stops it from launching twice.
                long delayTime = 1500 - (System.currentTimeMillis() - startTimeMillis);
                handler.postDelayed(delayedLaunch, delayTime <= 0 ? 0 : delayTime);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adMobAd.a()) {
                    if (isFinishing()) {
                        return;
                    }
                    // Set before show, so the pending timer cannot start the main screen while the
                    // ad is on top.
                    adShown = true;
                    adMobAd.show();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobAd.loadAd(adRequest);
    }

    private void loadFacebookInterstitial(final String placementId) {
        facebookAd = new InterstitialAd(getApplication(), placementId);
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // From here the splash waits: delayedLaunch no longer launches, and onResume moves
                // on once this activity is back in the foreground.
                adShown = true;
                // Reports the display to AdEventReporter with position, platform and action codes
                // of 1 and the placement id.
                AdLogInfo adLog = new AdLogInfo();
                adLog.position = 1;
                adLog.platform = 1;
                adLog.placementId = placementId;
                adLog.action = 1;
                AdEventReporter.report(getApplicationContext(), adLog);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same 1500 ms minimum as the AdMob failure path.
                long delayTime = 1500 - (System.currentTimeMillis() - startTimeMillis);
                handler.postDelayed(delayedLaunch, delayTime <= 0 ? 0 : delayTime);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads; the display callback above then sets adShown.
                facebookAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookAd.loadAd();
    }
}
