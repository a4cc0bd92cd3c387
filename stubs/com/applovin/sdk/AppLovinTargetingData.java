// Stand-in for AppLovin MAX SDK (com.applovin.sdk.AppLovinTargetingData): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinTargetingData {

    private List<String> keywords;

    AppLovinTargetingData() {
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords == null ? null : new ArrayList<>(keywords);
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
