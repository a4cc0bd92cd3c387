// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxAdViewAdListener): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
