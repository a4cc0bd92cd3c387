// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxAdWaterfallInfo): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {

    String getName();

    /** One entry per network asked; here the name of each network. */
    List<String> getNetworkResponses();

    long getLatencyMillis();
}
