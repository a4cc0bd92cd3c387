// Stand-in for Google Mobile Ads SDK (OnPaidEventListener): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
