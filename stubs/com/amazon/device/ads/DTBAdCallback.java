// Stand-in for Amazon APS SDK (com.amazon.device.ads.DTBAdCallback): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

public interface DTBAdCallback {

    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
