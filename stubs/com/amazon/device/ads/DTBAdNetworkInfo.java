// Stand-in for Amazon APS SDK (com.amazon.device.ads.DTBAdNetworkInfo): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    private final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public DTBAdNetwork getAdNetwork() {
        return adNetwork;
    }
}
