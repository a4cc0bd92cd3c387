// Stand-in for Google User Messaging Platform SDK (ConsentForm): this build cannot get the real one. Written from the project's calls only.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
