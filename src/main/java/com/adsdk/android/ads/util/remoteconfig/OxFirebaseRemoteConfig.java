package com.adsdk.android.ads.util.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * Remote config backed by Firebase; only remotely fetched values are used, otherwise the default is returned
 */
public class OxFirebaseRemoteConfig implements IRemoteConfig {

    @Override
    public boolean getBool(String key, boolean defaultValue) {
        boolean result = defaultValue;
        // The outer catch covers failures of FirebaseRemoteConfig.getInstance() itself, such as
        // Firebase not being initialized. In that case the default is returned.
        try {
            FirebaseRemoteConfigValue remoteConfigValue = FirebaseRemoteConfig.getInstance().getValue(key);
            // In-app and static Firebase defaults are ignored. Only a value actually fetched from
            // the server overrides the caller's default.
            if (remoteConfigValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE)
                return result;

            try {
                // asBoolean throws IllegalArgumentException for strings it does not recognize as
                // booleans.
                result = remoteConfigValue.asBoolean();
            } catch (IllegalArgumentException e) {
                // value can't be converted, keep the default
            }
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            FirebaseRemoteConfigValue remoteConfigValue = FirebaseRemoteConfig.getInstance().getValue(key);
            if (remoteConfigValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE)
                return result;

            try {
                // The long is narrowed to int, so values outside int range wrap. For example,
                // 4294967297 becomes 1.
                result = (int) remoteConfigValue.asLong();
            } catch (IllegalArgumentException e) {
                // value can't be converted, keep the default
            }
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        double result = defaultValue;
        try {
            FirebaseRemoteConfigValue remoteConfigValue = FirebaseRemoteConfig.getInstance().getValue(key);
            if (remoteConfigValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE)
                return result;
            try {
                // A value that is not numeric throws IllegalArgumentException here and leaves the
                // default in place.
                result = remoteConfigValue.asDouble();
            } catch (IllegalArgumentException e) {
                // value can't be converted, keep the default
            }
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        try {
            FirebaseRemoteConfigValue remoteConfigValue = FirebaseRemoteConfig.getInstance().getValue(key);
            if (remoteConfigValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE)
                return result;
            try {
                result = remoteConfigValue.asString();
            } catch (IllegalArgumentException e) {
                // value can't be converted, keep the default
            }
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }
}
