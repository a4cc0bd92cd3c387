// Stand-in for Google Mobile Ads SDK (LoadAdError): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

/**
 * Lacks getResponseInfo(), unlike the SDK.
 */
public class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
