/*
 * Plays a short ad session. onCreate registers the event callback, turns on debug, starts the SDK
 * and begins the consent check. The check's result leads to playAds along one path only: at once,
 * or through the consent form's dismiss callback. playAds chains the formats through listener
 * callbacks: the banner goes into the activity's only view when it loads, the interstitial shows
 * on load, its close starts the rewarded load, and the rewarded close sets finishedPlaying. Every
 * event is printed with a "[game]" prefix through the shared Printer listener.
 */
package com.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.banner.MaxBannerAdHelper;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.interstitial.MaxInterstitialAdHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.MaxRewardedAdHelper;

/**
 * The game's part, played in short: it starts the SDK, asks about consent, then shows a banner,
 * an interstitial and a rewarded ad, printing what it is told.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Public so the test can poll it; only the rewarded ad's close, the end of the chain, sets it.
     */
    public boolean finishedPlaying;
    /**
     * The activity's whole content view; the banner is shown into it once loaded.
     */
    private FrameLayout mBannerContainer;
    private MaxBannerAdHelper mBanner;
    private MaxInterstitialAdHelper mInterstitial;
    private MaxRewardedAdHelper mRewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBannerContainer = new FrameLayout(this);
        setContentView(mBannerContainer);

        OxAdSdkManager sdk = OxAdSdkManager.getInstance();
        // Registered before initialize, so the callback is in place from the SDK's start.
        sdk.setAdEventCallback(new AdEventCallback() {
            @Override
            public OxAdjustTokens getAdjustTokens() {
                // Only the impression-revenue token is set on the builder.
                return new OxAdjustTokens.Builder().tokenOfAdImpressionRevenue("abc123").build();
            }

            @Override
            public int getDayCountSinceInstall() {
                // 0 is a known install age, the install day; a negative value would mean unknown.
                return 0;
            }

            @Override
            public void onTrackEvent(String eventName, Bundle params) {
                print("event " + eventName + " " + params);
            }
        });
        // Set before initialize. With no context yet, the manager only stores the flag, and
        // initialize then passes it to the mediation manager.
        sdk.enableDebug(true);
        sdk.initialize(this, () -> print("SDK started: " + sdk.getSdkVersion()));
        sdk.initConsentManager(this, GDPRTool.MAX, "https://example.com/privacy", subject -> {
            print("consent check: subject to GDPR = " + subject);
            // showConsentDialog returns true only when a form will show, and then playAds is left
            // to the dismiss callback. When GDPR does not apply, or no form shows, the ads start
            // at once, so playAds runs on one path only.
            if (subject && sdk.showConsentDialog(this, false, this::playAds)) {
                return;
            }
            playAds();
        });
    }

    private void playAds() {
        // The banner waits for its first load before it is put into the container.
        mBanner = new MaxBannerAdHelper(this, "banner-unit");
        mBanner.setAdListener(new Printer("banner") {
            @Override
            public void onAdLoaded(String adUnitId) {
                super.onAdLoaded(adUnitId);
                mBanner.showAd(mBannerContainer);
            }
        });
        mBanner.loadAd();

        mInterstitial = new MaxInterstitialAdHelper(this, "interstitial-unit");
        mInterstitial.setAdListener(new Printer("interstitial") {
            @Override
            public void onAdLoaded(String adUnitId) {
                super.onAdLoaded(adUnitId);
                mInterstitial.showAd("level_end");
            }

            @Override
            public void onAdClosed(String adUnitId) {
                super.onAdClosed(adUnitId);
                // mRewarded is assigned below, before the interstitial load starts, so it is set
                // by the time this close arrives.
                mRewarded.loadAd();
            }
        });
        // Must exist before mInterstitial.loadAd, because the interstitial's close handler loads
        // it.
        mRewarded = new MaxRewardedAdHelper(this, "rewarded-unit");
        mRewarded.setAdListener(new Printer("rewarded") {
            @Override
            public void onAdLoaded(String adUnitId) {
                super.onAdLoaded(adUnitId);
                mRewarded.showAd("extra_life");
            }

            @Override
            public void onAdClosed(String adUnitId) {
                super.onAdClosed(adUnitId);
                // The test stops polling once it sees this.
                finishedPlaying = true;
            }
        });
        // Only the interstitial load starts here; the rewarded load waits for the interstitial's
        // close.
        mInterstitial.loadAd();
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Base listener for all three formats. The anonymous subclasses call super first, so each
     * event is printed before they act on it.
     */
    private static class Printer extends AdListener {
        private final String mFormat;

        Printer(String format) {
            mFormat = format;
        }

        @Override
        public void onAdLoaded(String adUnitId) {
            print(mFormat + " loaded");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error) {
            print(mFormat + " failed to load: " + error);
        }

        @Override
        public void onAdDisplayed(String adUnitId) {
            print(mFormat + " shown");
        }

        @Override
        public void onAdDisplayFailed(String adUnitId, String error) {
            print(mFormat + " failed to show: " + error);
        }

        @Override
        public void onAdClosed(String adUnitId) {
            print(mFormat + " closed");
        }

        @Override
        public void onUserRewarded(AdReward reward) {
            // Prints "[game] rewarded reward: " followed by the amount and label.
            print(mFormat + " reward: " + reward.getAmount() + " " + reward.getLabel());
        }
    }
}
