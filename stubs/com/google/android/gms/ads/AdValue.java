// Stand-in for Google Mobile Ads SDK (AdValue): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

/**
 * Has no currency code, unlike the SDK's AdValue.
 */
public final class AdValue {
    private final int precisionType;
    private final long valueMicros;

    AdValue(int precisionType, long valueMicros) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
