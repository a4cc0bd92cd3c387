// Stand-in for Google Mobile Ads SDK (MediationNativeAdConfiguration): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    public MediationNativeAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
