// Stand-in for Google Mobile Ads SDK (AdInspectorError): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {
    AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
