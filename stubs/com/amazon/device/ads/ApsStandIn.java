// Stand-in for Amazon APS SDK (control class, no real counterpart): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

/** Plays the APS bidder's part. Call reset() before each test. */
public final class ApsStandIn {

    /** Whether a bid request is answered with a bid (onSuccess) or not (onFailure). */
    public static boolean bidFills = true;
    /** The sizes of each DTBAdRequest.loadAd, in order. */
    public static final List<List<DTBAdSize>> requestedSizes = new ArrayList<>();

    private ApsStandIn() {
    }

    /** How many bid requests were made. */
    public static int requestCount() {
        return requestedSizes.size();
    }

    /** Restores defaults, forgets requests and the AdRegistration state (not initialized). */
    public static void reset() {
        bidFills = true;
        requestedSizes.clear();
        AdRegistration.clear();
    }
}
