// Stand-in for Amazon APS SDK (com.amazon.device.ads.MRAIDPolicy): this build cannot get the real one. Written from the project's calls only.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
