// Stand-in for Google Mobile Ads SDK (MobileAds): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private MobileAds() {
    }

    public static InitializationStatus getInitializationStatus() {
        return status(MobileAdsStandIn.initializedReady);
    }

    /**
     * Always completes as ready, with one adapter entry, whatever the context.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MobileAdsStandIn.post(() -> {
            MobileAdsStandIn.initializedReady = true;
            if (listener != null) {
                listener.onInitializationComplete(status(true));
            }
        });
    }

    public static void setAppMuted(boolean muted) {
        MobileAdsStandIn.muted = muted;
    }

    /**
     * Opens nothing: it only counts the call and then reports a close with no error.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        MobileAdsStandIn.adInspectorOpened++;
        MobileAdsStandIn.post(() -> {
            if (listener != null) {
                listener.onAdInspectorClosed(null);
            }
        });
    }

    private static InitializationStatus status(boolean ready) {
        AdapterStatus adapterStatus = new AdapterStatus() {
            @Override
            public AdapterStatus.State getInitializationState() {
                return ready ? AdapterStatus.State.READY : AdapterStatus.State.NOT_READY;
            }

            @Override
            public String getDescription() {
                return ready ? "Ready" : "Not ready";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        return () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", adapterStatus);
    }
}
