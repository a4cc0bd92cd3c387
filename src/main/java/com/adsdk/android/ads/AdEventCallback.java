/*
 * The app's side of tracking, set through OxAdSdkManager.setAdEventCallback. The SDK asks it for
 * tokens and install age and hands it each tracked event.
 */
package com.adsdk.android.ads;

import android.os.Bundle;

/**
 * Implemented by the app: hands in the Adjust tokens and the install age, and receives every
 * tracked ad event.
 */
public interface AdEventCallback {

    OxAdjustTokens getAdjustTokens();

    /**
     * Days since the app was installed; a negative value means unknown.
     */
    int getDayCountSinceInstall();

    void onTrackEvent(String eventName, Bundle params);
}
