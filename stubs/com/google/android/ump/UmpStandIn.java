// Stand-in for Google User Messaging Platform SDK (UmpStandIn, the control a test or the example uses to play the consent server and the user): this build cannot get the real one. Written from the project's calls only.
package com.google.android.ump;

/**
 * Plays the consent server's and the user's part for the stand-in UMP SDK. Results are posted to
 * the main looper (run them under Robolectric by idling it).
 */
public final class UmpStandIn {
    /** Whether a consent form exists, i.e. whether GDPR applies. */
    public static boolean formAvailable = false;
    /** What ConsentInformation.getConsentStatus() reports. */
    public static int consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    /** Null: requestConsentInfoUpdate succeeds; else it fails with a FormError of this message. */
    public static String updateError = null;
    public static int consentFormsShown = 0;
    public static int privacyOptionsFormsShown = 0;
    /** The status the user's answer to a shown form leaves behind. */
    public static int statusAfterForm = ConsentInformation.ConsentStatus.OBTAINED;

    private UmpStandIn() {
    }

    public static void reset() {
        formAvailable = false;
        consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        updateError = null;
        consentFormsShown = 0;
        privacyOptionsFormsShown = 0;
        statusAfterForm = ConsentInformation.ConsentStatus.OBTAINED;
    }
}
