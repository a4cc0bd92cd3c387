// Stand-in for AppLovin MAX SDK (com.applovin.sdk.AppLovinSdkSettings): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Keeps what is set, with getters so a test can read it. */
public class AppLovinSdkSettings {

    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean verboseLogging;
    private boolean muted;

    AppLovinSdkSettings() {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(extraParameters);
    }

    public void setVerboseLogging(boolean enabled) {
        // Only stored in this stub; nothing logs, unlike the MAX SDK, which then writes verbose
        // logs.
        verboseLogging = enabled;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
