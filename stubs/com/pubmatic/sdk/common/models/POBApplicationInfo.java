// Stand-in for PubMatic OpenWrap SDK (com.pubmatic.sdk.common.models.POBApplicationInfo): this build cannot get the real one. Written from the project's calls only.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {

    private URL storeURL;

    public POBApplicationInfo() {
    }

    public void setStoreURL(URL storeURL) {
        this.storeURL = storeURL;
    }

    public URL getStoreURL() {
        return storeURL;
    }
}
