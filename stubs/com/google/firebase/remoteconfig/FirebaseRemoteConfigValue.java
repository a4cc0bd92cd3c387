// Stand-in for Firebase Remote Config SDK (FirebaseRemoteConfigValue): this build cannot get the real one. Written from the project's calls only.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    int getSource();

    boolean asBoolean();

    long asLong();

    double asDouble();

    String asString();
}
