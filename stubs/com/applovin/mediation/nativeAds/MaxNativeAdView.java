// Stand-in for AppLovin MAX SDK (com.applovin.mediation.nativeAds.MaxNativeAdView): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinStandIn;

/** Inflates the binder's layout into itself; the loader fills the title, body and call-to-action views. */
public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder != null && binder.layoutId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutId, this, true);
        }
    }

    /** Puts the ad's text into the bound views (the loader's render step). */
    void render(MaxAd ad) {
        // Only the text views are filled in this stub; the binder's icon, media and options views
        // stay empty, unlike the MAX SDK, which fills them from the ad.
        if (binder == null) {
            return;
        }
        setText(binder.titleTextViewId, AppLovinStandIn.nativeTitle);
        setText(binder.bodyTextViewId, AppLovinStandIn.nativeBody);
        setText(binder.callToActionButtonId, AppLovinStandIn.nativeCallToAction);
        setText(binder.advertiserTextViewId, ad.getNetworkName());
    }

    private void setText(int id, CharSequence text) {
        if (id == 0 || id == View.NO_ID) {
            return;
        }
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
