// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxReward): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

public interface MaxReward {

    String getLabel();

    int getAmount();
}
