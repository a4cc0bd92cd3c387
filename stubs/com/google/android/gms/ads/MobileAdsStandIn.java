// Stand-in for Google Mobile Ads SDK (MobileAdsStandIn, the control a test or the example uses to play the ad network and the user): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Plays the ad network's and the user's part for the stand-in Mobile Ads SDK. Every result is
 * posted to the main looper, so under Robolectric it arrives when the main looper is idled.
 */
public final class MobileAdsStandIn {
    private static final String DOMAIN = "com.google.android.gms.ads";

    /** Loads fill when true; when false they fail with "No fill." (code 3). */
    public static boolean fill = true;
    /** Reported by ResponseInfo.getMediationAdapterClassName() of every loaded ad. */
    public static String networkName = "com.google.ads.mediation.admob.AdMobAdapter";
    /** Value of every paid event, in micros. */
    public static long paidValueMicros = 0;
    /** When false, a shown full-screen ad stays open until closeShownAd() is called. */
    public static boolean userClosesAfterShow = false;
    public static int rewardAmount = 1;
    public static String rewardType = "reward";
    /** When true, show() reports onAdFailedToShowFullScreenContent instead of showing. */
    public static boolean failToShow = false;
    /** MobileAds.getInitializationStatus() reports READY when true; initialize() sets it. */
    public static boolean initializedReady = false;
    /** Last value passed to MobileAds.setAppMuted. */
    public static boolean muted = false;
    /** How many times MobileAds.openAdInspector was called. */
    public static int adInspectorOpened = 0;

    private static Supplier<FullScreenContentCallback> shownFullScreenAd;
    private static Runnable shownInlineAdClick;

    private MobileAdsStandIn() {
    }

    /** The user closes the full-screen ad now showing: onAdDismissedFullScreenContent. */
    public static void closeShownAd() {
        final Supplier<FullScreenContentCallback> ad = shownFullScreenAd;
        if (ad == null) {
            return;
        }
        shownFullScreenAd = null;
        post(() -> {
            FullScreenContentCallback callback = ad.get();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /**
     * The user clicks the shown ad: the open full-screen ad if there is one, else the banner, MREC
     * or native ad that last recorded an impression. Reports onAdClicked.
     */
    public static void clickShownAd() {
        final Supplier<FullScreenContentCallback> ad = shownFullScreenAd;
        if (ad != null) {
            post(() -> {
                FullScreenContentCallback callback = ad.get();
                if (callback != null) {
                    callback.onAdClicked();
                }
            });
        } else if (shownInlineAdClick != null) {
            post(shownInlineAdClick);
        }
    }

    /**
     * The SDK has no such control, and these fields are static, so without this call the settings
     * and the last shown ad carry over into the next test.
     */
    public static void reset() {
        fill = true;
        networkName = "com.google.ads.mediation.admob.AdMobAdapter";
        paidValueMicros = 0;
        userClosesAfterShow = false;
        rewardAmount = 1;
        rewardType = "reward";
        failToShow = false;
        initializedReady = false;
        muted = false;
        adInspectorOpened = 0;
        shownFullScreenAd = null;
        shownInlineAdClick = null;
    }

    // ---- Used by the stand-in ad classes, not by tests. ----

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The network's answer to a load: null when it fills, else the error. */
    public static LoadAdError loadError(String adUnitId) {
        // A null or empty ad unit fails before fill is consulted, so it yields code 1 even when
        // fill is false.
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: the ad unit ID is empty.", DOMAIN);
        }
        if (!fill) {
            return new LoadAdError(3, "No fill.", DOMAIN);
        }
        return null;
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo(networkName);
    }

    static AdValue paidValue() {
        // Every paid event has the same precision type and the value set in paidValueMicros, with
        // no currency.
        return new AdValue(3, paidValueMicros);
    }

    /** A banner, MREC or native ad recorded an impression; clickShownAd() will click it. */
    static void inlineAdShown(Runnable click) {
        shownInlineAdClick = click;
    }

    /**
     * Shows a full-screen ad: showed, impression, paid event, then the reward if any. The ad stays
     * open until closeShownAd(), unless userClosesAfterShow is set.
     */
    public static void showFullScreenAd(boolean alreadyShown, Supplier<FullScreenContentCallback> callback,
                                        Supplier<OnPaidEventListener> paidListener, Runnable reward) {
        post(() -> {
            FullScreenContentCallback contentCallback = callback.get();
            if (alreadyShown || failToShow) {
                if (contentCallback != null) {
                    String message = alreadyShown ? "The ad has already been shown." : "The ad failed to show.";
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(0, message, DOMAIN));
                }
                return;
            }
            shownFullScreenAd = callback;
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            OnPaidEventListener paid = paidListener.get();
            if (paid != null) {
                paid.onPaidEvent(paidValue());
            }
            // The reward is granted as soon as the ad shows, while the SDK grants it only after
            // the user has watched enough of the ad.
            if (reward != null) {
                reward.run();
            }
            if (userClosesAfterShow) {
                closeShownAd();
            }
        });
    }
}
