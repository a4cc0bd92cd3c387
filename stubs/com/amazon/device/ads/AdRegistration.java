// Stand-in for Amazon APS SDK (com.amazon.device.ads.AdRegistration): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;
    private static String appKey;

    private AdRegistration() {
    }

    /** Records the app key and marks APS initialized. */
    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Nothing in this stand-in depends on the network info or the MRAID settings. */
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    static void clear() {
        instance = null;
        appKey = null;
    }
}
