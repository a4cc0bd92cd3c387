// Stand-in for AppLovin MAX SDK (com.applovin.sdk.AppLovinSdk): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.sdk.k;

/** One instance per app. initializeSdk completes asynchronously on the main looper. */
public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;

    // Read by reflection (getDeclaredField("coreSdk")) in the project.
    private final k coreSdk = new k();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private AppLovinSdkConfiguration configuration = new Config(AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN, null);
    private boolean initialized;
    private String mediationProvider;
    private String userIdentifier;
    private int mediationDebuggerShownCount;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Completes on the main looper: marks the SDK initialized and hands the listener a
     * configuration carrying AppLovinStandIn's consent-dialog state and country code.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The configuration comes from AppLovinStandIn's fields, not from a server response as
            // in the MAX SDK.
            sdk.configuration = new Config(AppLovinStandIn.consentDialogState, AppLovinStandIn.countryCode);
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(sdk.configuration);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Before initialization: state UNKNOWN and no country code. */
    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void showMediationDebugger() {
        // In this stub the call is only counted, unlike the MAX SDK, which opens the mediation
        // debugger screen.
        mediationDebuggerShownCount++;
    }

    public int getMediationDebuggerShownCount() {
        return mediationDebuggerShownCount;
    }

    k core() {
        return coreSdk;
    }

    static synchronized void dropInstance() {
        instance = null;
    }

    private static final class Config implements AppLovinSdkConfiguration {
        private final ConsentDialogState consentDialogState;
        private final String countryCode;

        Config(ConsentDialogState consentDialogState, String countryCode) {
            this.consentDialogState = consentDialogState;
            this.countryCode = countryCode;
        }

        @Override
        public ConsentDialogState getConsentDialogState() {
            return consentDialogState;
        }

        @Override
        public String getCountryCode() {
            return countryCode;
        }
    }
}
