// Stand-in for Google Mobile Ads SDK (OnAdInspectorClosedListener): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
