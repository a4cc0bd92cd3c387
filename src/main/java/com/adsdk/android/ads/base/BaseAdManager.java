/*
 * Contract for the SDK-wide manager. It covers initialization with a completion listener, debug
 * and mute switches, user consent, user attributes, the mediation debugger and the configuration.
 */
package com.adsdk.android.ads.base;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;

public interface BaseAdManager {

    void initialize(Context context, OnSdkInitializationListener initializationListener);

    void enableDebug(boolean isDebug);

    /**
     * set all mute.
     *
     * @hide
     */
    void setMute(Context context, boolean isMute);

    /**
     * Returns a fixed build string built into the interface.
     */
    default String getSdkVersion() {
        return "OXSDK-Game-Android 1.1.4.3-RC01-202411051600-SNAPSHOT";
    }

    void setHasUserConsent(boolean hasUserConsent, Context context);

    boolean shouldShowConsentDialog();

    boolean isSdkInitialed();

    /**
     * Setting the user id, game level and extra parameters does nothing unless an implementation
     * overrides these methods.
     */
    default void setUserId(Context context, String userId) {

    }

    default void setGameLevel(Context context, int level) {

    }

    default void setExtraParameter(Context context, String key, String value) {

    }

    void showMediationDebugger(Activity activity);

    OxSdkConfigurationImpl getSdkConfiguration();
}
