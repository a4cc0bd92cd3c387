/*
 * Typed key lookups with a caller-supplied default, which the Firebase implementation returns when
 * no remote value exists.
 */
package com.adsdk.android.ads.util.remoteconfig;

/**
 * Remote config Interface
 */
public interface IRemoteConfig {

    boolean getBool(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    double getDouble(String key, double defaultValue);

    String getString(String key, String defaultValue);
}
