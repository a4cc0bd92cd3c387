// Stand-in for AppLovin MAX SDK (com.applovin.impl.sdk.k): this build cannot get the real one. Written from the project's calls only.
package com.applovin.impl.sdk;

/** The SDK core object behind AppLovinSdk's private field coreSdk. Holds the full-screen-ad-showing flag. */
public class k {

    private boolean fullscreenAdShowing;
    private final FullscreenAdState fullscreenAdState = new FullscreenAdState();

    public FullscreenAdState E() {
        return fullscreenAdState;
    }

    /** True while a full-screen ad is on screen. */
    public boolean isFullscreenAdShowing() {
        return fullscreenAdShowing;
    }

    /** What E() returns: a(boolean) sets the flag. */
    public class FullscreenAdState {
        public void a(boolean showing) {
            fullscreenAdShowing = showing;
        }
    }
}
