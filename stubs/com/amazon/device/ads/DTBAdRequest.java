// Stand-in for Amazon APS SDK (com.amazon.device.ads.DTBAdRequest): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** loadAd records the request in ApsStandIn and answers on the main looper. */
public class DTBAdRequest {

    private List<DTBAdSize> sizes = Collections.emptyList();

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(sizes)));
    }

    public void loadAd(final DTBAdCallback callback) {
        final List<DTBAdSize> requested = sizes;
        ApsStandIn.requestedSizes.add(requested);
        final boolean fills = ApsStandIn.bidFills;
        // The answer comes from ApsStandIn.bidFills and AdRegistration alone, with no network
        // call, unlike APS, whose loadAd asks its servers for a bid.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError("APS not initialized"));
            } else if (requested.isEmpty()) {
                callback.onFailure(new AdError("No ad size set"));
            } else if (!fills) {
                callback.onFailure(new AdError("No bid"));
            } else {
                callback.onSuccess(new DTBAdResponse(requested));
            }
        });
    }
}
