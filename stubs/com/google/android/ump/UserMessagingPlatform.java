// Stand-in for Google User Messaging Platform SDK (UserMessagingPlatform): this build cannot get the real one. Written from the project's calls only.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            // The activity and params are ignored. Success or failure comes only from
            // UmpStandIn.updateError, and no consent server is asked.
            post(() -> {
                String error = UmpStandIn.updateError;
                if (error == null) {
                    successListener.onConsentInfoUpdateSuccess();
                } else {
                    failureListener.onConsentInfoUpdateFailure(new FormError(error));
                }
            });
        }

        @Override
        public boolean isConsentFormAvailable() {
            return UmpStandIn.formAvailable;
        }

        @Override
        public int getConsentStatus() {
            return UmpStandIn.consentStatus;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (UmpStandIn.formAvailable) {
                UmpStandIn.privacyOptionsFormsShown++;
                // No form is displayed in this stub. The user's answer is played by copying
                // UmpStandIn.statusAfterForm into the consent status and then dismissing with no
                // error.
                UmpStandIn.consentStatus = UmpStandIn.statusAfterForm;
                listener.onConsentFormDismissed(null);
            } else {
                listener.onConsentFormDismissed(new FormError("Privacy options form is not available."));
            }
        });
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        if (!UmpStandIn.formAvailable
                || UmpStandIn.consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        post(() -> {
            UmpStandIn.consentFormsShown++;
            UmpStandIn.consentStatus = UmpStandIn.statusAfterForm;
            listener.onConsentFormDismissed(null);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
