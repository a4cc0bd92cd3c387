// Stand-in for AppLovin MAX SDK (internal ad machinery of the stand-in, no real counterpart): this build cannot get the real one. Written from the project's calls only.
package com.applovin.impl.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;
import com.applovin.sdk.AppLovinStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared machinery of the stand-in's ad classes: ads built from AppLovinStandIn's values,
 * callbacks posted on the main looper, and the one full-screen ad on screen.
 */
public final class StandInAds {

    private static Fullscreen shown;
    private static final List<Runnable> resetHooks = new ArrayList<>();

    private StandInAds() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The error a load ends with, or null when it fills. */
    public static MaxError loadError(String adUnitId) {
        // Here a load fills or fails only on a non-empty ad unit id and AppLovinStandIn.fill,
        // whereas MAX loads by asking its mediated networks over the network.
        if (TextUtils.isEmpty(adUnitId)) {
            return new Error(-5603, "Invalid ad unit id: empty");
        }
        if (!AppLovinStandIn.fill) {
            return new Error(204, "No fill");
        }
        return null;
    }

    /** A filled ad from AppLovinStandIn's values; latency measured from requestedAt (uptime ms). */
    public static Ad newAd(String adUnitId, MaxAdFormat format, String placement, long requestedAt) {
        // The waterfall has a single network, AppLovinStandIn.networkName, whereas MAX's waterfall
        // lists each network it tried.
        String network = AppLovinStandIn.networkName;
        Waterfall waterfall = new Waterfall("Default Waterfall",
                Collections.singletonList(network), SystemClock.uptimeMillis() - requestedAt);
        return new Ad(adUnitId, format, network, AppLovinStandIn.creativeId,
                AppLovinStandIn.revenue, placement, waterfall);
    }

    public static boolean closeShown() {
        Fullscreen f = shown;
        if (f == null || f.showing == null) {
            return false;
        }
        f.close();
        return true;
    }

    /**
     * In this stub clicks come only from this call, whereas in MAX they come from the user tapping
     * the creative.
     */
    public static boolean clickShown() {
        Fullscreen f = shown;
        if (f == null || f.showing == null) {
            return false;
        }
        final Ad ad = f.showing;
        post(() -> {
            if (f.listener != null) {
                f.listener.onAdClicked(ad);
            }
        });
        return true;
    }

    /** For classes with static state (e.g. MaxRewardedAd's instance cache) to be cleared by reset(). */
    public static void onReset(Runnable hook) {
        resetHooks.add(hook);
    }

    public static void reset() {
        shown = null;
        for (Runnable hook : resetHooks) {
            hook.run();
        }
    }

    /** Load/show engine behind MaxInterstitialAd, MaxRewardedAd and MaxAppOpenAd. */
    public static final class Fullscreen {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final Context context;
        public MaxAdListener listener;
        public MaxAdRevenueListener revenueListener;
        public final Map<String, String> extraParameters = new HashMap<>();
        public final Map<String, Object> localExtraParameters = new HashMap<>();
        private Ad loaded;
        private Ad showing;
        private boolean destroyed;

        public Fullscreen(String adUnitId, MaxAdFormat format, Context context) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.context = context;
        }

        public void load() {
            final long requestedAt = SystemClock.uptimeMillis();
            post(() -> {
                if (destroyed) {
                    return;
                }
                MaxError error = loadError(adUnitId);
                if (error != null) {
                    loaded = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, error);
                    }
                    return;
                }
                loaded = newAd(adUnitId, format, null, requestedAt);
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            });
        }

        public boolean isReady() {
            return loaded != null && !destroyed;
        }

        public void show(String placement) {
            final Ad ad = loaded;
            if (ad == null || destroyed) {
                final Ad none = new Ad(adUnitId, format, null, null, 0.0, placement, null);
                post(() -> {
                    if (listener != null) {
                        listener.onAdDisplayFailed(none, new Error(-24, "Ad not ready"));
                    }
                });
                return;
            }
            loaded = null;
            ad.placement = placement;
            if (AppLovinStandIn.failToShow) {
                post(() -> {
                    if (listener != null) {
                        listener.onAdDisplayFailed(ad, new Error(-23, "Failed to display ad"));
                    }
                });
                return;
            }
            showing = ad;
            shown = this;
            AppLovinStandIn.coreSdk(context).E().a(true);
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                if (isRewarded() && AppLovinStandIn.videoStarts) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
                }
            });
            // With userClosesAfterShow, close() runs at once with no user action, so onAdDisplayed
            // and onAdHidden arrive back to back in the order they were posted; a MAX ad stays on
            // screen until the user closes it.
            if (AppLovinStandIn.userClosesAfterShow) {
                close();
            }
        }

        void close() {
            final Ad ad = showing;
            showing = null;
            if (shown == this) {
                shown = null;
            }
            final boolean grants = AppLovinStandIn.grantsReward;
            final Reward reward = new Reward(AppLovinStandIn.rewardLabel, AppLovinStandIn.rewardAmount);
            post(() -> {
                if (isRewarded()) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoCompleted(ad);
                    if (grants) {
                        rewarded.onUserRewarded(ad, reward);
                    }
                }
                AppLovinStandIn.coreSdk(context).E().a(false);
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            });
        }

        private boolean isRewarded() {
            return format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener;
        }

        public void destroy() {
            destroyed = true;
            loaded = null;
        }
    }

    public static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final String networkName;
        private final String creativeId;
        private final double revenue;
        private final MaxAdWaterfallInfo waterfall;
        public String placement;

        Ad(String adUnitId, MaxAdFormat format, String networkName, String creativeId,
           double revenue, String placement, MaxAdWaterfallInfo waterfall) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.networkName = networkName;
            this.creativeId = creativeId;
            this.revenue = revenue;
            this.placement = placement;
            this.waterfall = waterfall;
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public AppLovinSdkUtils.Size getSize() {
            return format.getSize();
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return networkName;
        }

        /** The network's own placement: here the ad unit id. */
        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public String getCreativeId() {
            return creativeId;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String getPlacement() {
            return placement;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return waterfall;
        }

        @Override
        public String toString() {
            return "MaxAd{" + format.getLabel() + ", adUnitId=" + adUnitId + ", network=" + networkName + "}";
        }
    }

    public static final class Waterfall implements MaxAdWaterfallInfo {
        private final String name;
        private final List<String> networkResponses;
        private final long latencyMillis;

        Waterfall(String name, List<String> networkResponses, long latencyMillis) {
            this.name = name;
            this.networkResponses = networkResponses;
            this.latencyMillis = latencyMillis;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<String> getNetworkResponses() {
            return networkResponses;
        }

        @Override
        public long getLatencyMillis() {
            return latencyMillis;
        }
    }

    public static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    public static final class Reward implements MaxReward {
        private final String label;
        private final int amount;

        Reward(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getAmount() {
            return amount;
        }
    }
}
