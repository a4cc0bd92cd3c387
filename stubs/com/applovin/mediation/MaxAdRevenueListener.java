// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxAdRevenueListener): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
