// Stand-in for AppLovin MAX SDK (com.applovin.sdk.AppLovinPrivacySettings): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static Boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    /** The last value set; false when none was set. */
    public static boolean hasUserConsent(Context context) {
        return hasUserConsent != null && hasUserConsent;
    }

    /** Whether setHasUserConsent was ever called (since the last AppLovinStandIn.reset()). */
    public static boolean isUserConsentSet(Context context) {
        return hasUserConsent != null;
    }

    static void clear() {
        hasUserConsent = null;
    }
}
