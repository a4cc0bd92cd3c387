// Stand-in for Google Mobile Ads SDK (ResponseInfo): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

/**
 * Holds only the mediation adapter class name.
 */
public final class ResponseInfo {
    private final String mediationAdapterClassName;

    ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
