/*
 * The first-step consent dialog, non-cancellable, shows a privacy text filled with the app's name,
 * plus Accept and More buttons. Accept stores CONSENT_ACCEPT with the same write as
 * CustomConsentDialog and ends the flow through CustomConsentManager.onDismiss. More opens
 * CustomConsentDialog and closes this dialog without writing anything, so the manager keeps
 * watching the preferences.
 */
package com.adsdk.android.ads.gdpr.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.adsdk.android.ads.constants.AdEvents;
import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.union.game.R;

public class CustomPrivacyDialog extends Dialog {
    private int mConsentValue = CustomConsentManager.CONSENT_UNKNOWN;

    public CustomPrivacyDialog(@NonNull final Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tracked in the constructor, so each construction counts as a show event.
        AdEventUtil.trackAdEvent(AdEvents.EVENT_SHOW_SDK_CONSENT_PRIVACY, null);

        setContentView(R.layout.oxsdk_consent_privacy_fragment);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        String defaultName = context.getString(R.string.oxsdk_consent_privacy_app_name_default);
        String appName = AppUtils.getAppName(context);
        // A null or empty app name falls back to the default name resource.
        appName = TextUtils.isEmpty(appName) ? defaultName : appName;
        final AppCompatTextView content = findViewById(R.id.oxsdk_consent_privacy_content);
        // The content string's format placeholder receives the chosen app name.
        content.setText(String.format(context.getString(R.string.oxsdk_consent_privacy_content), appName));

        final View more = findViewById(R.id.oxsdk_consent_privacy_more);
        final View accept = findViewById(R.id.oxsdk_consent_privacy_accept);

        accept.setOnClickListener(v -> {
            AdEventUtil.trackAdEvent(AdEvents.EVENT_CLICK_SDK_CONSENT_SAVE_ACCEPT, null);
            mConsentValue = CustomConsentManager.CONSENT_ACCEPT;
            persistValue(mConsentValue);
            CustomConsentManager.getInstance(context).onDismiss();
            dismiss();
        });

        more.setOnClickListener(v -> {
            AdEventUtil.trackAdEvent(AdEvents.EVENT_CLICK_SDK_CONSENT_MORE, null);
            new CustomConsentDialog(context).show();
            // No onDismiss here; the flow stays open until the consent dialog's Save, or its Back
            // with the manager's show-consent flag set.
            dismiss();
        });
    }

    /**
     * Same write rule as CustomConsentDialog.persistValue: the event is chosen by value, and the
     * key always ends up holding value.
     */
    private void persistValue(int value) {
        if (value == CustomConsentManager.CONSENT_ACCEPT) {
            AdEventUtil.trackAdEvent(AdEvents.EVENT_CONSENT_GDPR_YES, null);
        } else {
            AdEventUtil.trackAdEvent(AdEvents.EVENT_CONSENT_GDPR_NO, null);
        }

        SharedPreferences sharedPreferences = CustomConsentManager.getInstance(getContext()).getSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int preValue = sharedPreferences.getInt(CustomConsentManager.CUSTOM_CONSENT_STRING, CustomConsentManager.CONSENT_UNKNOWN);

            if (preValue == CustomConsentManager.CONSENT_UNKNOWN && value == CustomConsentManager.CONSENT_UNKNOWN) {
                editor.remove(CustomConsentManager.CUSTOM_CONSENT_STRING).apply();
            }
            editor.putInt(CustomConsentManager.CUSTOM_CONSENT_STRING, value).apply();
        }
    }

}
