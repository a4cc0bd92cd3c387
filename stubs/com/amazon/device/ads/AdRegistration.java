// Stand-in for Amazon APS SDK (com.amazon.device.ads.AdRegistration): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;
    private static String appKey;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidSupportedVersions;
    private static MRAIDPolicy mraidPolicy;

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

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static DTBAdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidSupportedVersions = versions == null ? null : versions.clone();
    }

    public static String[] getMRAIDSupportedVersions() {
        return mraidSupportedVersions == null ? null : mraidSupportedVersions.clone();
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }

    static void clear() {
        instance = null;
        appKey = null;
        adNetworkInfo = null;
        mraidSupportedVersions = null;
        mraidPolicy = null;
    }
}
