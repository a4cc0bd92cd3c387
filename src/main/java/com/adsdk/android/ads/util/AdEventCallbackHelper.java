package com.adsdk.android.ads.util;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;

/**
 * Helper class for miscellaneous of {@link AdEventCallback}
 */
public class AdEventCallbackHelper {

    /**
     * Get adjust tokens from client.
     */
    @Nullable
    public static OxAdjustTokens getAdjustTokens() {
        // Returns null when the manager holds no callback, so callers must handle missing tokens.
        AdEventCallback callback = getCallback();
        if (callback != null) {
            return callback.getAdjustTokens();
        }
        return null;
    }

    /**
     * Get the callback from the manager.
     */
    @Nullable
    private static AdEventCallback getCallback() {
        return OxAdSdkManager.getInstance().getAdEventCallback();
    }

    /**
     * Get day count since installation from client.
     */
    public static int getDayCountSinceInstall() {
        AdEventCallback callback = getCallback();
        // -1 marks that no callback is registered, keeping it apart from a real day count of 0.
        if (callback == null) {
            return -1;
        }
        return callback.getDayCountSinceInstall();
    }

    /**
     * Notify client to track the event with the name and params.
     */
    public static void trackEvent(String name, Bundle params) {
        AdEventCallback callback = getCallback();
        // Without a callback the event is dropped silently.
        if (callback != null) {
            callback.onTrackEvent(name, params);
        }
    }
}
