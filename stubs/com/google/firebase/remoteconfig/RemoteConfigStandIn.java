// Stand-in for Firebase Remote Config SDK (RemoteConfigStandIn, the control a test or the example uses to play the Remote Config server): this build cannot get the real one. Written from the project's calls only.
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The values the last fetch delivered: FirebaseRemoteConfig.getValue reports them as REMOTE. */
public final class RemoteConfigStandIn {
    public static final Map<String, String> fetched = new ConcurrentHashMap<>();

    private RemoteConfigStandIn() {
    }

    public static void reset() {
        fetched.clear();
    }
}
