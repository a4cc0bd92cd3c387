/*
 * Loads one AdMob native ad through an AdLoader and renders it into the layout described by
 * mViewBinder. On load the earlier ad is destroyed, the new NativeAd is stored and a NativeAdView
 * is built from the inflated layout with headline, body, call-to-action, icon and media bound.
 * isReady depends on mNativeAd, while showAd depends on mNativeAdView, which stays null when no
 * binder is set. Load, impression, click, open and close callbacks go to mInternalAdListener with
 * the mediation adapter class name; the size, waterfall and revenue fields are passed as null or
 * 0. Paid events are logged as revenue against the latest show placement.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.util.OxAdValueUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobNativeAdHelper extends OxNativeAdHelper {

    /**
     * Currently loaded ad; replaced and destroyed on each successful load and cleared by
     * destroyAd.
     */
    private NativeAd mNativeAd;

    /**
     * View built for mNativeAd; null when no binder was set, which makes showAd report "Ad Not
     * Ready" even though isReady is true.
     */
    private NativeAdView mNativeAdView;

    public AdmobNativeAdHelper(@NonNull final Activity activity, @NonNull String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Returns the bound view as a MediaView when it already is one. Otherwise it creates a
     * MediaView with the same layout params and inserts it right after the original in the same
     * parent: an original at index 2 puts the MediaView at index 3. The original is set INVISIBLE,
     * so it still takes its space in the layout. A null view gives null.
     */
    private static MediaView changeMediaView(View v) {
        if (v == null) {
            return null;
        }
        if (v instanceof MediaView) {
            return (MediaView) v;
        } else {
            Context context = v.getContext();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            MediaView mediaView = new MediaView(context.getApplicationContext());
            ViewGroup parent = (ViewGroup) v.getParent();
            int indexOfChild = parent.indexOfChild(v);
            v.setVisibility(View.INVISIBLE);
            parent.addView(mediaView, indexOfChild + 1, layoutParams);
            return mediaView;
        }
    }

    /**
     * Inflates the binder layout, wraps it in a NativeAdView and registers each asset view found
     * by its id. Missing ids are skipped, so a layout may leave out any asset.
     */
    private NativeAdView registerNativeAdView(Context context, NativeAd nativeAd) {
        if (mViewBinder == null) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root and then added as the NativeAdView's only child.
        View view = inflater.inflate(mViewBinder.getLayoutId(), null);
        NativeAdView adView = new NativeAdView(context);
        adView.addView(view);
        TextView titleView = adView.findViewById(mViewBinder.getTitleId());
        if (titleView != null) {
            titleView.setText(nativeAd.getHeadline());
            adView.setHeadlineView(titleView);
        }
        TextView subtitleView = adView.findViewById(mViewBinder.getBodyId());
        if (subtitleView != null) {
            subtitleView.setText(nativeAd.getBody());
            adView.setBodyView(subtitleView);
        }
        TextView ctaView = adView.findViewById(mViewBinder.getActionId());
        if (ctaView != null) {
            ctaView.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(ctaView);
        }
        ImageView iconView = adView.findViewById(mViewBinder.getIconId());
        if (iconView != null) {
            // A missing icon still registers the view, but leaves its drawable unchanged.
            if (nativeAd.getIcon() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            adView.setIconView(iconView);
        }
        MediaView mediaView = changeMediaView(adView.findViewById(mViewBinder.getMediaId()));
        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }
        // The ad is attached only after every asset view has been registered.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @Override
    public void destroyAd() {
        // Destroys the ad and drops both references, so isReady turns false and showAd reports "Ad
        // Not Ready".
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = null;
        mNativeAdView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Hides only an attached view; it stays in its container, so showAd just makes it visible
        // again.
        if (mNativeAdView != null && mNativeAdView.getParent() != null) {
            mNativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        return mNativeAd != null;
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        // Built on the application context so the loader holds no reference to the Activity.
        AdLoader adLoader = new AdLoader.Builder(mActivity.getApplicationContext(), mAdUnitId)
                // 加载广告成功监听
                .forNativeAd(ad -> {
                    // The previous ad is destroyed before it is replaced.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }
                    mNativeAd = ad;
                    // Built on the application context; a null result means no binder was set.
                    mNativeAdView = registerNativeAdView(mActivity.getApplicationContext(), ad);
                    // Reads the ad that was paid for. Reports "unknown" when no response info is
                    // available.
                    mNativeAd.setOnPaidEventListener(adValue -> {
                        String mediationAdapterClassName = "unknown";
                        if (ad.getResponseInfo() != null) {
                            mediationAdapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                        }
                        OxAdValueUtils.logAdmobImpressionRevenue(mAdUnitId, "native", mediationAdapterClassName, adValue, mShowPlacement);
                    });
                    if (mInternalAdListener != null) {
                        ResponseInfo responseInfo = ad.getResponseInfo();
                        final String adapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                        // Size, network name, waterfall, counts, creative id and revenue are null
                        // or 0 here; only the adapter class name and the load duration carry data.
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp), null, adapterClassName, null, 0, 0, null, 0);
                    }
                })
                // 广告事件监听
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            if (mNativeAd != null) {
                                responseInfo = mNativeAd.getResponseInfo();
                            }
                            final String adapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                            // The duration is measured from mShowingTimestamp, not from the
                            // request time.
                            mInternalAdListener.onAdClosed(mAdUnitId, placement, null, adapterClassName, null, 0, 0, null, 0, getDuration(mShowingTimestamp));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (mInternalAdListener != null) {
                            // Reports the error message and the time since mRequestTimestamp for
                            // the placement given to this load.
                            mInternalAdListener.onAdLoadFailed(mAdUnitId, loadAdError.getMessage(), placement, getDuration(mRequestTimestamp));
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (mInternalAdListener != null) {
                            mInternalAdListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            if (mNativeAd != null) {
                                responseInfo = mNativeAd.getResponseInfo();
                            }
                            final String adapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                            // The impression reports the load placement, while paid events use
                            // mShowPlacement.
                            mInternalAdListener.onAdDisplayed(mAdUnitId, placement, null, adapterClassName, null, 0, 0, null, 0);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            if (mNativeAd != null) {
                                responseInfo = mNativeAd.getResponseInfo();
                            }
                            final String adapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                            mInternalAdListener.onAdClicked(mAdUnitId, placement, null, adapterClassName, null, 0, null, 0);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(@NonNull final ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void showAd(@NonNull final ViewGroup container, String placement) {
        // Readiness is judged by the built view, not by mNativeAd.
        if (mNativeAdView == null) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }
        if (container == null) {
            clientInvokingShowAd(placement, "Ad Container Not Found");
            return;
        }
        clientInvokingShowAd(placement, null);
        // Once attached anywhere, the view is only made visible again, and super.showAd runs only
        // on the first attach below.
        if (mNativeAdView.getParent() != null) {
            if (mNativeAdView.getVisibility() == View.GONE) {
                mNativeAdView.setVisibility(View.VISIBLE);
            }
        } else {
            // Empties the container and adds the view, so it holds only this ad.
            container.removeAllViews();
            container.addView(mNativeAdView);
            mNativeAdView.setVisibility(View.VISIBLE);
            super.showAd(container, placement);
        }
    }
}
