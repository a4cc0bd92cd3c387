/*
 * Loads and shows a Google Mobile Ads app open ad behind OxOpenAdsHelper. Loads start on the UI
 * thread through AppOpenAd.load; the load callback stores the ad and reports it, or on failure
 * reports and, when mReload is set, schedules backoff retries on the main handler tagged with this
 * helper so they can be cancelled. A connectivity listener cancels pending retries when the
 * network drops and restarts loading at once on reconnect after failures. showAd checks network,
 * readiness and a memory limit, then shows the ad after a short delay with a callback that reports
 * display events and clears the ad on dismissal.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;
import android.os.Handler;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ConnectivityEngine;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

public class AdmobOpenAdsHelper extends OxOpenAdsHelper {

    private AppOpenAd mAppOpenAd;
    /**
     * Created in the constructor and unregistered in destroyAd, so reconnects stop triggering
     * loads after destroy.
     */
    private final ConnectivityEngine mConnectivityEngine;
    /**
     * Last placement passed to loadAdInternal; the load callbacks, the click and failed-show
     * callbacks read it.
     */
    private String placement;
    /**
     * Count of consecutive failed loads; reset by a successful load and by a reconnect-triggered
     * reload.
     */
    private int mRetryAttempt;

    public AdmobOpenAdsHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        mConnectivityEngine = new ConnectivityEngine(activity);
        // Inside the lambda "this" is the helper, the same token used when retries are posted.
        // Example: after three failures a retry waits 8 s; a reconnect cancels it, resets the
        // count and loads immediately with mLoadPlacement.
        mConnectivityEngine.registerNetworkChangeListener(isConnected -> {
            if(!isConnected){
                OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
            }else {
                if(mRetryAttempt != 0){
                    OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
                    if (mReload) {
                        mRetryAttempt = 0;
                        loadAdInternal(mLoadPlacement);
                    }
                }
            }
        });
    }

    /**
     * The network name comes from the current ad if one is held; the other ad fields are sent as
     * null or 0.
     */
    private void callAdShowFailed(String placement, String msg){
        if(mInternalAdListener != null){
            ResponseInfo responseInfo = mAppOpenAd == null ? null : mAppOpenAd.getResponseInfo();
            String adNetworkName = responseInfo == null ? null : responseInfo.getMediationAdapterClassName();
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, msg, placement,
                    null, adNetworkName, null, 0, null, getDuration(mRequestTimestamp));
        }
    }

    @Override
    public void destroyAd() {
        // Removing callbacks tagged with this helper cancels any pending backoff retry.
        mAppOpenAd = null;
        OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        mConnectivityEngine.unregisterNetworkChangeListener();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Requires both a held ad and an available network.
        return mAppOpenAd != null && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        // With no activity nothing is loaded and no callback is made.
        if(mActivity == null){
            return;
        }
        // Stored before posting so the load callbacks report the placement of this request.
        this.placement = placement;
        mActivity.runOnUiThread(() -> {
            super.loadAdInternal(placement);
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(mActivity, mAdUnitId, request, mAppOpenAdLoadCallback);
        });
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(() -> {
            // Order matters: no network reports to both clientInvokingShowAd and display-failed,
            // not ready only to clientInvokingShowAd, and a reached memory limit is tracked and
            // reported as display-failed.
            if(!AppUtils.isNetworkAvailable(mActivity)){
                clientInvokingShowAd(placement, "Network unavailable");
                callAdShowFailed(placement, "Network unavailable");
                return;
            }
            if(!isReady()){
                clientInvokingShowAd(placement, "Ad Not Ready");
                return;
            }
            if(OxRemoteConfigHelper.isMemoryLimitReached("opneAds")){
                AdEventUtil.trackAdMemoryLimitedEvent("opneAds", mAdUnitId, placement);
                callAdShowFailed(placement, "Memory limit reached");
                return;
            }
            clientInvokingShowAd(placement, null);
            super.showAd(placement);
            // A new Handler uses the current thread's looper, here the UI thread; the ad is
            // checked again because it can be cleared during the 100 ms wait, for example by
            // destroyAd.
            new Handler().postDelayed(() -> {
                if(mAppOpenAd != null){
                    mAppOpenAd.setFullScreenContentCallback(mFullScreenContentCallback);
                    mAppOpenAd.show(mActivity);
                }
            }, 100);
        });
    }

    private final AppOpenAd.AppOpenAdLoadCallback mAppOpenAdLoadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    // A success resets the backoff count so later failures start again at the
                    // shortest delay.
                    mRetryAttempt = 0;
                    mAppOpenAd = ad;
                    // Reports the network of the ad that was paid for, even once it is cleared.
                    mAppOpenAd.setOnPaidEventListener(value -> {
                        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                        OxAdValueUtils.logAdmobImpressionRevenue(mAdUnitId, "openAds",
                                adapterClassName, value, mShowPlacement);
                    });
                    if(mInternalAdListener != null){
                        // Only the network name is known here; the other ad fields go out as null
                        // or 0.
                        String adNetworkName = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement,
                                getDuration(mRequestTimestamp), null,
                                adNetworkName,
                                null, 0, 0,
                                null, 0);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if(mInternalAdListener != null){
                        mInternalAdListener.onAdLoadFailed(mAdUnitId,
                                loadAdError.getMessage(), placement,
                                getDuration(mRequestTimestamp));
                    }

                    if(mReload){
                        // Worked delays: attempts 1, 2, 3 ... 6 wait 2, 4, 8 ... 64 s; the seventh
                        // failure schedules nothing, but the count stays non-zero so a reconnect
                        // can still restart loading.
                        mIsReloadingInLoadFailed = true;
                        mRetryAttempt++;
                        // Exponential backoff: 2^attempt seconds, up to 6 attempts
                        if (mRetryAttempt <= 6) {
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, mRetryAttempt));
                            // The helper is passed as the token so destroyAd and the connectivity
                            // listener can cancel this retry.
                            HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> loadAdInternal(placement), AdmobOpenAdsHelper.this, delayMillis);
                        }
                    }
                    // Cleared after the retry is scheduled, so isReady returns false until a later
                    // load succeeds.
                    mAppOpenAd = null;
                }
            };

    private final FullScreenContentCallback mFullScreenContentCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if(mInternalAdListener != null){
                        // The ad may already be cleared here, so each lookup tolerates null.
                        ResponseInfo responseInfo = mAppOpenAd == null ? null : mAppOpenAd.getResponseInfo();
                        String adNetworkName = responseInfo == null ? null : responseInfo.getMediationAdapterClassName();
                        mInternalAdListener.onAdClicked(mAdUnitId, placement,
                                null, adNetworkName,
                                null, 0, null, 0);
                    }

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // A close is only reported while an ad is still held; clearing it afterwards
                    // makes isReady false, and no reload is started here.
                    if(mInternalAdListener != null && mAppOpenAd != null){
                        String adNetworkName = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
                        mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement,
                                null, adNetworkName,
                                null, 0,
                                0, null, 0,
                                getDuration(mShowingTimestamp));
                    }
                    mAppOpenAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The failed ad is not cleared here; when mReload is set, a new load uses the
                    // stored load placement and marks the reload as caused by a display failure.
                    if(mInternalAdListener != null && mAppOpenAd != null){
                        String adNetworkName = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
                        mInternalAdListener.onAdDisplayFailed(mAdUnitId,
                                adError.getMessage(), mShowPlacement,
                                null, adNetworkName,
                                null, 0,null,
                                getDuration(mRequestTimestamp));
                    }
                    if(mReload){
                        mIsReloadingInDisplayFailed = true;
                        loadAdInternal(placement);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Reported with mShowPlacement, the placement of the show, only while an ad is
                    // held.
                    if(mInternalAdListener != null && mAppOpenAd != null){
                        String adNetworkName = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
                        mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,
                                null, adNetworkName,
                                null, 0, 0,
                                null, 0);
                    }
                }
            };
}
