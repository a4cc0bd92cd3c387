/*
 * Manages one AdMob medium-rectangle AdView for an MREC slot on top of OxMrecAdHelper.
 * loadAdInternal throws away any earlier view and builds a new paused AdView. It routes its
 * callbacks into mInternalAdListener with the mediation adapter class name and logs paid-event
 * revenue. showAd moves the view into the caller's container and resumes refresh if allowed. Auto
 * refresh is driven by AdView pause and resume: the view is paused on creation and on hide, and
 * resumed on show only while mAutoRefresh is true. mIsReady mirrors the outcome of the latest
 * load.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AdMobMrecAdHelper extends OxMrecAdHelper {
    /**
     * Caller's refresh preference; stopAutoRefresh clears it, so later showAd calls leave the view
     * paused until startAutoRefresh.
     */
    private boolean mAutoRefresh = true;
    private AdView mAdView;
    /**
     * Volatile because AdListener callbacks set it outside the caller's thread.
     */
    private volatile boolean mIsReady;

    public AdMobMrecAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Pauses without touching mAutoRefresh, so hiding or creating a view does not change the
     * caller's preference.
     */
    private void internalStopAutoRefresh(){
        if(mAdView != null){
            mAdView.pause();
        }
    }

    @Override
    public void destroyAd() {
        if(mAdView != null){
            // Nulling the view makes later listener callbacks skip reporting and makes showAd
            // reject the call.
            mAdView.destroy();
            mAdView = null;
        }
        mIsReady = false;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if(mAdView == null){
            return;
        }
        // 隐藏的时候停止自动刷新
        mAdView.setVisibility(View.GONE);
        internalStopAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        mIsReady = false;
        // Each load destroys the previous view and builds a new one, so at most one AdView is
        // alive.
        if(mAdView != null){
            mAdView.destroy();
        }
        mAdView = new AdView(mActivity);
        // 初始化的时候隐藏自动刷新
        internalStopAutoRefresh();
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(mAdUnitId);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if(mInternalAdListener != null && mAdView != null){
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String mediationAdapterClassName = null;
                    if(responseInfo != null){
                        mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
                    }
                    // Clicks report the ad unit, the last show placement and the adapter class
                    // name; the remaining arguments are passed as null or 0.
                    mInternalAdListener.onAdClicked(mAdUnitId,mShowPlacement,null,mediationAdapterClassName,null,0,null,0);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mIsReady = false;
                if(mInternalAdListener != null && mAdView != null){
                    // Failures are reported with the placement given to this load and the time
                    // elapsed since mRequestTimestamp.
                    mInternalAdListener.onAdLoadFailed(mAdUnitId,loadAdError.getMessage(),placement,getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if(mInternalAdListener != null && mAdView != null){
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String mediationAdapterClassName = null;
                    if(responseInfo != null){
                        mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
                    }
                    mInternalAdListener.onAdDisplayed(mAdUnitId,mShowPlacement,null,mediationAdapterClassName,"",0,0,null,0);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mIsReady = true;
                if(mInternalAdListener != null && mAdView != null){
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String mediationAdapterClassName = null;
                    if(responseInfo != null){
                        mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
                    }
                    // Load success uses the load-time placement, while clicks and impressions use
                    // mShowPlacement.
                    mInternalAdListener.onAdLoaded(mAdUnitId,placement,getDuration(mRequestTimestamp),null,mediationAdapterClassName,null,0,0,null,0);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdOpened();
                }
            }
        });

        mAdView.setOnPaidEventListener(adValue -> {
            // Falls back to unknown when no response info exists yet; revenue is logged under the
            // banner format.
            String mediationAdapterClassName = "unknown";
            if(mAdView != null && mAdView.getResponseInfo() != null){
                mediationAdapterClassName = mAdView.getResponseInfo().getMediationAdapterClassName();
            }

            OxAdValueUtils.logAdmobImpressionRevenue(mAdUnitId,"banner",mediationAdapterClassName,adValue,mShowPlacement);
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        mAdView.loadAd(adRequest);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        // Delegates with a null placement.
        showAd(adContainer,null);
    }

    @Override
    public void startAutoRefresh() {
        mAutoRefresh = true;
        if(mAdView != null){
            // Resumes only an existing view; without one, only the preference is recorded.
            mAdView.resume();
        }
    }

    @Override
    public void stopAutoRefresh() {
        mAutoRefresh = false;
        // 停止刷新
        internalStopAutoRefresh();
    }

    @Override
    public void showAd(ViewGroup adContainer, String placement) {
        // With no view or container, the failed attempt is recorded with a reason and nothing is
        // shown.
        if(mAdView == null || adContainer == null){
            clientInvokingShowAd(placement,"AdView is null or AdContainer is null");
            return;
        }

        // The show attempt is recorded even when not ready, with reason Ad Not Ready, and display
        // still goes on.
        clientInvokingShowAd(placement,isReady() ? null : "Ad Not Ready");

        // Checked after recording the attempt; when the mrec memory limit is hit, the view stays
        // detached and hidden.
        if (OxRemoteConfigHelper.isMemoryLimitReached("mrec")) {
            AdEventUtil.trackAdMemoryLimitedEvent("mrec",mAdUnitId,placement);
            return;
        }

        // 显示的时候开始自动刷新
        if(mAutoRefresh){
            // Resumes refresh only when the caller has not stopped it.
            startAutoRefresh();
        }

        mAdView.setVisibility(View.VISIBLE);
        // adView 只能有一个父布局
        if(mAdView.getParent() instanceof ViewGroup){
            ((ViewGroup)mAdView.getParent()).removeView(mAdView);
        }
        // The container is emptied so it holds only this ad view.
        adContainer.removeAllViews();
        adContainer.addView(mAdView);

        // The superclass step runs last, once the view is attached and visible.
        super.showAd(adContainer,placement);
    }
}
