// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxAd): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {

    MaxAdFormat getFormat();

    AppLovinSdkUtils.Size getSize();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    double getRevenue();

    String getPlacement();

    MaxAdWaterfallInfo getWaterfall();
}
