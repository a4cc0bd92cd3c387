/*
 * Wraps AppLovin MAX native ads behind OxNativeAdHelper: loadAdInternal builds a fresh loader,
 * reapplies the stored extra parameters and installs a listener that keeps the loaded ad and its
 * view and forwards click, load and failure events to the inherited internal listener. showAd then
 * places that stored view into a caller's container, hidAd hides it, and destroyAd releases the ad
 * and loader and clears all three fields. The loader, ad and view fields are shared by every
 * method, so a successful load must come before showAd; otherwise showAd reports "Ad Not Ready".
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.util.OxAdValueUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class MaxNativeAdHelper extends OxNativeAdHelper {

    private MaxNativeAdLoader mMaxNativeAdLoader;
    private MaxAd mNativeAd;
    private View mNativeAdView;

    public MaxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);

    }

    /**
     * Maps each id from the inherited view binder onto a MAX template view, so the SDK fills those
     * children when the ad loads; only called when mViewBinder is non-null.
     */
    private MaxNativeAdView createNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(mViewBinder.getLayoutId())
                .setTitleTextViewId(mViewBinder.getTitleId())
                .setBodyTextViewId(mViewBinder.getBodyId())
                .setIconImageViewId(mViewBinder.getIconId())
                .setMediaContentViewGroupId(mViewBinder.getMediaId())
                .setCallToActionButtonId(mViewBinder.getActionId())
                .setAdvertiserTextViewId(mViewBinder.getAdvertiserId())
                .setOptionsContentViewGroupId(mViewBinder.getOptionViewId())
                .build();
        return new MaxNativeAdView(binder, mActivity);
    }

    /**
     * Copies each stored key/value onto the given loader; loadAdInternal needs this because it
     * creates a new loader per load, and values set between loads would otherwise not reach it.
     */
    public void applyPreSetParameters(MaxNativeAdLoader loader) {
        if(mMaxExtraParameterMap.isEmpty()){
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            loader.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }



    @Override
    public void destroyAd() {
        // Both references must exist to destroy the ad; the loader is destroyed whenever it exists.
        // Exceptions are swallowed so the fields below are still cleared and super.destroyAd still
        // runs.
        if(mMaxNativeAdLoader != null && mNativeAd != null){
            try {
                mMaxNativeAdLoader.destroy(mNativeAd);
            }catch (Exception ignore){

            }
        }
        if(mMaxNativeAdLoader != null){
            mMaxNativeAdLoader.destroy();
        }
        mMaxNativeAdLoader = null;
        mNativeAd = null;
        mNativeAdView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Only hides the view and leaves it attached, which is what lets showAd later just make it
        // visible again.
        if (mNativeAdView != null){
            mNativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        // True once any ad has been loaded, until destroyAd clears the reference.
        return mNativeAd != null;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);

        // A fresh loader is created per load, which is why the stored extra parameters and both
        // listeners are attached again below. The previous loader is destroyed first.
        if(mMaxNativeAdLoader != null){
            mMaxNativeAdLoader.destroy();
        }
        mMaxNativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mActivity);
        applyPreSetParameters(mMaxNativeAdLoader);
        mMaxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                if(mInternalAdListener != null){
                    // Without waterfall info the name is null and the size -1, so a listener can
                    // tell "unknown" apart from a real waterfall of size 0.
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    String mediationWaterfallName = waterfall != null ? waterfall.getName() : null;
                    int mediationWaterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    mInternalAdListener.onAdClicked(mAdUnitId, placement, null,
                            ad.getNetworkName(), mediationWaterfallName, mediationWaterfallSize,
                            ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                super.onNativeAdLoadFailed(adUnitId, maxError);
                if(mInternalAdListener != null){
                    mInternalAdListener.onAdLoadFailed(adUnitId,
                            maxError.getMessage(),
                            placement,
                            getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                // Destroys the ad held so far through the current loader before replacing it, so
                // at most one loaded ad is kept.
                if(mMaxNativeAdLoader != null && mNativeAd != null){
                    mMaxNativeAdLoader.destroy(mNativeAd);
                }
                // Full width and wrapped height are set before the view is stored, so showAd adds
                // it to the container with these params.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                nativeAdView.setLayoutParams(layoutParams);
                mNativeAd = ad;
                mNativeAdView = nativeAdView;
                if(mInternalAdListener != null){
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    String mediationWaterfallName = waterfall != null ? waterfall.getName() : null;
                    // Same -1 sentinel for latency when the waterfall info is absent.
                    long mediationWaterfallLatency = waterfall != null ? waterfall.getLatencyMillis() : -1;
                    int mediationWaterfallSize = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    mInternalAdListener.onAdLoaded(mAdUnitId, placement,
                            getDuration(mRequestTimestamp),
                            null,
                            ad.getNetworkName(), mediationWaterfallName,
                            mediationWaterfallSize, mediationWaterfallLatency,
                            ad.getCreativeId(), ad.getRevenue());
                }
            }
        });

        // Revenue is tagged with mShowPlacement, the placement of the show, while the other
        // callbacks use the load placement.
        mMaxNativeAdLoader.setRevenueListener(ad -> OxAdValueUtils.logMaxImpressionRevenue(ad, mShowPlacement));

        // A null or empty placement leaves the loader's placement unset.
        if(!TextUtils.isEmpty(placement)){
            mMaxNativeAdLoader.setPlacement(placement);
        }

        // Without a binder the loader loads without a template; with one, the template from
        // createNativeAdView is passed in.
        if(mViewBinder == null){
            mMaxNativeAdLoader.loadAd();
        }else {
            MaxNativeAdView nativeAdView = createNativeAdView();
            mMaxNativeAdLoader.loadAd(nativeAdView);
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // Reaches the live loader at once and is also stored for loaders created by later loads; a
        // repeated key replaces the stored value.
        if(mMaxNativeAdLoader != null){
            mMaxNativeAdLoader.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void showAd(ViewGroup container, String placement) {
        // The missing view is checked before the missing container; each failure reports its
        // reason through clientInvokingShowAd and returns without touching the container, and
        // success reports a null reason.
        if(mNativeAdView == null){
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }
        if(container == null){
            clientInvokingShowAd(placement, "Ad Container Not Found");
            return;
        }
        clientInvokingShowAd(placement, null);
        // If the view already has a parent (which may not be this container), only its visibility
        // is restored and super.showAd is skipped, so a repeated show neither re-adds the view nor
        // reports through super again.
        if(mNativeAdView.getParent() != null){
            if(mNativeAdView.getVisibility() == View.GONE){
                mNativeAdView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Clearing the container first leaves the ad view as its only child.
        container.removeAllViews();
        container.addView(mNativeAdView);
        mNativeAdView.setVisibility(View.VISIBLE);
        super.showAd(container, placement);
    }
}
