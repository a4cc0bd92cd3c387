/*
 * Loads and shows AdMob interstitials for one activity and ad unit, on top of the shared
 * OxInterstitialAdHelper flow. loadAdInternal starts a load on the UI thread with a fresh
 * AdLoadCallback, which stores the result and schedules backoff retries on the shared main
 * handler, tagged with this helper. A connectivity listener cancels those retries when the network
 * drops and, after a reconnect, replaces a pending backoff with an immediate reload. showAd checks
 * network, readiness and the memory limit before displaying.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ConnectivityEngine;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdmobInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Package-private so AdLoadCallback and AdShowCallback can set and clear it; null means no ad
     * is ready to show.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Consecutive load failures since the last success or reconnect; it drives the backoff delay.
     */
    int mRetryAttempt;
    private final ConnectivityEngine mConnectivityEngine;

    public AdmobInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        mConnectivityEngine = new ConnectivityEngine(activity);
        mConnectivityEngine.registerNetworkChangeListener(isConnected -> {
            if (!isConnected) {
                // Clears this helper's scheduled retry on the shared main handler, so nothing
                // reloads while offline.
                OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
            } else {
                // Only a helper that has failed since its last success reloads on reconnect; an
                // idle or loaded helper is left alone.
                if (mRetryAttempt != 0) {
                    OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
                    if (mReload) {
                        mRetryAttempt = 0;
                        loadAdInternal(mLoadPlacement);
                    }
                }
            }
        });
    }

    @Override
    public void destroyAd() {
        mInterstitialAd = null;
        OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        // Stops reconnect events from starting loads after the helper is destroyed.
        mConnectivityEngine.unregisterNetworkChangeListener();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // A stored ad is not enough: without a network connection the ad counts as not ready.
        return mInterstitialAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            super.loadAdInternal(placement);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mActivity, mAdUnitId, adRequest, new AdLoadCallback(AdmobInterstitialAdHelper.this, placement));
        });
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (!AppUtils.isNetworkAvailable(mActivity)) {
                clientInvokingShowAd(placement, "Network unavailable");
                callAdShowFailed(placement, "Network unavailable");
                return;
            }
            // The network was checked just above, so this fails only when no ad is stored; it
            // reports to the client but not to onAdDisplayFailed.
            if (!isReady()) {
                clientInvokingShowAd(placement, "Ad Not Ready");
                return;
            }
            if (OxRemoteConfigHelper.isMemoryLimitReached("interstitial")) {
                AdEventUtil.trackAdMemoryLimitedEvent("interstitial", mAdUnitId,
                        placement);
                callAdShowFailed(placement, "Memory limit reached");
                return;
            }
            clientInvokingShowAd(placement, null);
            super.showAd(placement);
            // The null check covers an ad cleared by destroyAd or dismissal during the 100 ms
            // delay.
            new Handler().postDelayed(() -> {
                // show the interstitial
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(mActivity);
                }
            }, 100);
        });
    }

    private void callAdShowFailed(String placement, String reason) {
        if (mInternalAdListener != null) {
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, reason, placement, null,
                    (mInterstitialAd == null ? null : mInterstitialAd.getResponseInfo()) == null ?
                            null :
                            mInterstitialAd.getResponseInfo().getMediationAdapterClassName(), null, 0, null,
                    getDuration(mRequestTimestamp));

        }
    }
}
