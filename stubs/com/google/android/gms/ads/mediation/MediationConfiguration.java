// Stand-in for Google Mobile Ads SDK (MediationConfiguration): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/**
 * Has no getFormat(), unlike the SDK's.
 */
public class MediationConfiguration {
    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
