// Stand-in for Amazon APS SDK (com.amazon.device.ads.DTBAdResponse): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {

    private final List<DTBAdSize> sizes;

    DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }
}
