/*
 * Loads and shows an AdMob rewarded ad. Each load runs on the UI thread and hands its result to an
 * AdmobRewardedLoadCallback, which writes mRewardedAd and mRetryAttempt directly. The load
 * callback also schedules retries on the shared main handler, using this helper as the token. A
 * connectivity listener cancels those retries when the network drops and restarts loading when it
 * returns after failures. showAd checks network, readiness and the memory limit, then shows after
 * a short delay and converts the reward for the internal listener.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ConnectivityEngine;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdmobRewardedAdHelper extends OxRewardedAdHelper {
    /**
     * Package-private so the load and full-screen callbacks can set and clear it. It holds an ad
     * only between a successful load and a dismissal or failed load.
     */
    RewardedAd mRewardedAd;
    /**
     * Advanced by the load callback on each failure; a non-zero value is what lets a returning
     * connection restart loading.
     */
    int mRetryAttempt;
    private final ConnectivityEngine mConnectivityEngine;

    public AdmobRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        mConnectivityEngine = new ConnectivityEngine(activity);

        // When the connection is lost, this helper's queued retries are dropped. When it returns
        // after at least one failed load, the backoff restarts at zero with an immediate load,
        // provided mReload is set.
        mConnectivityEngine.registerNetworkChangeListener(isInternetAvailable -> {
            if (!isInternetAvailable) {
                // cancel all your timer
                OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
            } else if (mRetryAttempt != 0) {
                // restart all your timer
                OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
                if (mReload) {
                    mRetryAttempt = 0;
                    loadAdInternal(mLoadPlacement);
                }
            }
        });
    }

    private void callAdShowFailed(String placement, String errorMessage) {
        if (mInternalAdListener != null) {
            // The network is the current ad's mediation adapter class name, or null when there is
            // no ad or no response info; waterfall fields go out as null and 0.
            String networkName = mRewardedAd == null ? null : mRewardedAd.getResponseInfo() != null ? mRewardedAd.getResponseInfo().getMediationAdapterClassName() : null;

            mInternalAdListener.onAdDisplayFailed(mAdUnitId, errorMessage, placement, null, networkName, null, 0,
                    null, getDuration(mRequestTimestamp));
        }
    }

    @Override
    public void destroyAd() {
        // Clearing the ad, dropping retries posted with this helper as token and unregistering the
        // connectivity listener together keep any reload from starting after destroy.
        mRewardedAd = null;
         OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);

        mConnectivityEngine.unregisterNetworkChangeListener();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        return mRewardedAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {

        // Without an activity the load is skipped silently, with no failure reported.
        if (mActivity == null) return;

        mActivity.runOnUiThread(() -> {

            super.loadAdInternal(placement);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each load gets its own callback bound to this placement, which passes it on to
            // retries and display-failure reloads.
            RewardedAd.load(mActivity, mAdUnitId, adRequest, new AdmobRewardedLoadCallback(this, placement));

        });
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {

        if (mActivity == null) return;

        // The checks and the show run on the UI thread, in the order network, readiness, memory
        // limit.
        mActivity.runOnUiThread(() -> {

            if (!AppUtils.isNetworkAvailable(mActivity)) {
                clientInvokingShowAd(placement, "Network unavailable");
                callAdShowFailed(placement, "Network unavailable");
                return;
            }

            if (!isReady()) {
                clientInvokingShowAd(placement, "Ad Not Ready");
                return;
            }

            if (OxRemoteConfigHelper.isMemoryLimitReached("rewarded")) {
                AdEventUtil.trackAdMemoryLimitedEvent("rewarded", mAdUnitId, placement);
                callAdShowFailed(placement, "Memory limit reached");
                return;
            }

            clientInvokingShowAd(placement, null);


            super.showAd(placement);

            // The show waits 100 ms after super.showAd, so the ad is checked again in case a
            // dismissal or destroy cleared it.
            new Handler().postDelayed(() -> {

                if (mRewardedAd != null) {
                    mRewardedAd.show(mActivity, rewardItem -> {
                        if (mInternalAdListener != null) {
                            AdReward adReward = new AdReward();
                            adReward.setAmount(rewardItem.getAmount());
                            adReward.setLabel(rewardItem.getType());
                            // By reward time mRewardedAd may already be cleared, and then the
                            // network is reported as null.
                            String networkName = mRewardedAd != null ? mRewardedAd.getResponseInfo() != null ? mRewardedAd.getResponseInfo().getMediationAdapterClassName() : null : null;

                            mInternalAdListener.onUserRewarded(adReward, mAdUnitId, mShowPlacement, networkName, null, 0, null, 0.0);
                        }
                    });
                }
            }, 100);

        });


    }
}
