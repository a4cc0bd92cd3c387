/*
 * Wraps one Google Mobile Ads AdView behind the OxBannerAdHelper contract. loadAdInternal discards
 * any previous view and builds a new one sized by getAdSize. It attaches a listener that tracks
 * readiness in mIsReady and forwards load, failure, impression, click and open events to
 * mInternalAdListener. It also routes paid events to revenue logging and starts the request with
 * refreshing paused. showAd later moves the view into the caller's container and resumes
 * refreshing if mAutoRefresh allows it, while hidAd, stopAutoRefresh and destroyAd pause or tear
 * the view down. mAdView is shared by every method and callback, which null-check it because
 * destroyAd can clear it.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AdmobBannerAdHelper extends OxBannerAdHelper {

    /**
     * The only live banner view. It is replaced on each load and set to null by destroyAd.
     */
    private AdView mAdView;

    /**
     * True only after onAdLoaded. It is reset by a new load, a failed load or destroyAd. Volatile
     * so isReady sees updates made by the listener callbacks.
     */
    private volatile boolean mIsReady;

    /**
     * Records the caller's wish and is only read by showAd. hidAd pauses the view without changing
     * this flag, so a later showAd resumes refreshing.
     */
    private boolean mAutoRefresh = true;


    public AdmobBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }


    /**
     * With an Activity context and mAdaptive set, the width in dp is widthPixels / density,
     * truncated. For example, 1080 px at density 2.75 gives 392.7, truncated to 392 dp. Any other
     * case gets the fixed BANNER size.
     */
    private AdSize getAdSize(Context context) {
        if (context instanceof Activity && mAdaptive) {
            Activity activity = (Activity) context;

            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);

        } else {

            return AdSize.BANNER;
        }
    }

    /**
     * Pauses the view without touching mAutoRefresh, unlike stopAutoRefresh.
     */
    private void internalStopAutoRefresh() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void destroyAd() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Set to null after destroy so later callbacks and showAd see no view; super runs last.
        mAdView = null;
        mIsReady = false;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        if (mAdView == null) {
            return;
        }
        // The view stays in its container; a later showAd makes it visible again.
        mAdView.setVisibility(View.GONE);
        internalStopAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public void loadAdInternal(final String placement) {
        super.loadAdInternal(placement);

        // Not ready until the new view reports onAdLoaded.
        mIsReady = false;

        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(mActivity);
        // Paused immediately, so the view does not refresh before showAd resumes it.
        internalStopAutoRefresh();

        mAdView.setAdSize(getAdSize(mActivity));
        mAdView.setAdUnitId(mAdUnitId);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

                // Clicks and impressions report mShowPlacement, while load success and failure
                // report the placement passed to this load.
                if (mInternalAdListener != null && mAdView != null) {
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String adSourceName = null;
                    if (responseInfo != null) {
                        adSourceName = responseInfo.getMediationAdapterClassName();
                    }
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement,
                            null, adSourceName, null, 0, null, 0.0);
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

                if (mInternalAdListener != null && mAdView != null) {
                    // The failure is reported with the load's placement and the time elapsed since
                    // mRequestTimestamp.
                    mInternalAdListener.onAdLoadFailed(mAdUnitId, loadAdError.getMessage(), placement,getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                if (mInternalAdListener != null && mAdView != null) {
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String adSourceName = null;
                    if (responseInfo != null) {
                        adSourceName = responseInfo.getMediationAdapterClassName();
                    }

                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,
                            null, adSourceName, "", 0, 0L, null, 0.0);
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Set before notifying the listener, so a listener that calls isReady sees true.
                mIsReady = true;

                if (mInternalAdListener != null && mAdView != null) {
                    ResponseInfo responseInfo = mAdView.getResponseInfo();
                    String adSourceName = null;
                    if (responseInfo != null) {
                        adSourceName = responseInfo.getMediationAdapterClassName();
                    }
                    mInternalAdListener.onAdLoaded(mAdUnitId, placement,getDuration(mRequestTimestamp),
                            null, adSourceName, null, 0, 0L, null, 0.0);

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

        // Logged with the "banner" format. The ad source falls back to "unknown" when there is no
        // response info, whereas the other callbacks pass null.
        mAdView.setOnPaidEventListener((value) -> {
            String adSourceName = "unknown";
            if (mAdView != null && mAdView.getResponseInfo() != null) {
                adSourceName = mAdView.getResponseInfo().getMediationAdapterClassName();
            }
            OxAdValueUtils.logAdmobImpressionRevenue(mAdUnitId, "banner", adSourceName, value, mShowPlacement);
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    @Override
    public void showAd(ViewGroup adContainer) {
        // Delegates with a null placement.
        showAd(adContainer, null);
    }

    @Override
    public void startAutoRefresh() {
        // The flag is recorded even when no view exists yet; the next showAd will resume
        // refreshing.
        mAutoRefresh = true;
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void stopAutoRefresh() {
        // With the flag off, showAd no longer resumes refreshing.
        mAutoRefresh = false;
        internalStopAutoRefresh();
    }

    @Override
    public void showAd(ViewGroup adContainer, String placement) {

        // A missing view or container is reported with a reason, and nothing is attached.
        if (mAdView == null || adContainer == null) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }
        // Reports a null reason when ready and "Ad Not Ready" otherwise, but display continues in
        // both cases.
        clientInvokingShowAd(placement, isReady() ? null : "Ad Not Ready");

        // Once the banner memory limit is reached, an event is tracked and the view is not
        // attached.
        if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
            AdEventUtil.trackAdMemoryLimitedEvent("banner", mAdUnitId, placement);
            return;
        }

        if (mAutoRefresh) {
            mAdView.resume();
        }

        mAdView.setVisibility(View.VISIBLE);

        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        ViewParent parent = mAdView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mAdView);
        }
        // Clears the container so the banner is its only child.
        adContainer.removeAllViews();
        adContainer.addView(mAdView);

        // Called only after the view is attached.
        super.showAd(adContainer, placement);
    }
}
