/*
 * Process-wide singleton that keeps the consent choice in the oxsdk_preferences file and forwards
 * changes to the ad SDK and to registered listeners. showConsentDialog and showPrivacyDialog store
 * a dismiss callback, open a dialog and start watching the preferences. When a dialog writes the
 * consent key, onSharedPreferenceChanged calls OxAdSdkManager.setHasUserConsent and notifies each
 * ConsentStatusListener. onDismiss stops the watching and calls the stored callback. The two
 * boolean flags are plain fields without locking, set by callers and read by the dialogs.
 */
package com.adsdk.android.ads.gdpr.custom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.InternalConsentManager;

import java.util.HashSet;
import java.util.Set;

public class CustomConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String CUSTOM_CONSENT_STRING = "pref_custom_consent_string";
    public static final int CONSENT_ACCEPT = 1;
    public static final int CONSENT_REJECT = 0;
    public static final int CONSENT_UNKNOWN = -1;
    public static final int PRIVACY_FRAGMENT = 0;
    public static final int CONSENT_FRAGMENT = 1;
    public static final String TARGET_FRAGMENT = "target_ui";

    private final Context mContext;
    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a partly
     * built instance.
     */
    private static volatile CustomConsentManager instance;
    private final SharedPreferences mSharedPreferences;
    /**
     * A HashSet, so adding the same listener twice keeps one entry; access is guarded by this.
     */
    private final Set<ConsentStatusListener> mStatusListeners = new HashSet<>();
    private CustomConsentManager.OnDismissListener onDismissListener;
    /**
     * Read by CustomConsentDialog's Back button to decide between ending the flow and returning to
     * the privacy dialog.
     */
    private boolean isShowConsentDialog = false;
    /**
     * True from a show call until onDismiss.
     */
    private boolean isShowDialog = false;

    /**
     * The context is used only on the first call, and later arguments are ignored; the application
     * context is kept, so passing an Activity does not hold on to it.
     */
    public static CustomConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomConsentManager.class) {
                if (instance == null) {
                    instance = new CustomConsentManager(context);
                }
            }
        }

        return instance;
    }

    private CustomConsentManager(Context context) {
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences("oxsdk_preferences", Context.MODE_PRIVATE);
    }

    public void removeStatusListener(ConsentStatusListener listener) {
        synchronized (this) {
            mStatusListeners.remove(listener);
        }
    }

    public void addStatusListener(ConsentStatusListener listener) {
        synchronized (this) {
            mStatusListeners.add(listener);
        }
    }

    /**
     * GDPR
     */
    public static String getPrivacyPolicyLink() {
        return InternalConsentManager.INSTANCE.getPrivacyPolicyLink();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys in the same file are ignored.
        if (CUSTOM_CONSENT_STRING.equals(key)) {
            int consentValue = mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN);
            // Stored values other than 1, 0 and -1 match no case, so nothing is applied and no
            // listener is called.
            switch (consentValue) {
                case CONSENT_ACCEPT:
                    enableGdprForThirdPart();
                    break;
                case CONSENT_REJECT:
                    disableGdprForThirdPart();
                    break;
                case CONSENT_UNKNOWN:
                    break;
            }

            // Listeners run while the lock is held, and the set is being iterated, so a callback
            // must not add or remove listeners on the same thread.
            synchronized (this) {
                for (ConsentStatusListener listener : mStatusListeners) {
                    switch (consentValue) {
                        case CONSENT_ACCEPT:
                            listener.onConsentAccept();
                            break;
                        case CONSENT_REJECT:
                            listener.onConsentReject();
                            break;
                        case CONSENT_UNKNOWN:
                            listener.onConsentUnknown();
                            break;
                    }
                }
            }
        }
    }

    /**
     * A missing key counts as unknown; for stored 1, 0 or -1, exactly one of the three checks is
     * true, and for any other value all three are false.
     */
    public boolean isConsentAccept() {
        return mSharedPreferences != null &&
                CONSENT_ACCEPT == mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN);
    }

    public boolean isConsentReject() {
        return mSharedPreferences != null &&
                CONSENT_REJECT == mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN);
    }

    public boolean isConsentUnset() {
        return mSharedPreferences != null &&
                CONSENT_UNKNOWN == mSharedPreferences.getInt(CUSTOM_CONSENT_STRING, CONSENT_UNKNOWN);
    }

    private void registerConsentListener() {
        if (mSharedPreferences != null) {
            mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    private void unRegisterConsentListener() {
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * These two methods are the only points where the stored choice reaches the ad SDK.
     */
    private void disableGdprForThirdPart() {
        OxAdSdkManager.getInstance().setHasUserConsent(false, mContext);
    }

    private void enableGdprForThirdPart() {
        OxAdSdkManager.getInstance().setHasUserConsent(true, mContext);
    }

    public void removeAllListener() {
        synchronized (this) {
            mStatusListeners.clear();
        }
    }

    public interface ConsentStatusListener {
        void onConsentAccept();

        void onConsentReject();

        void onConsentUnknown();
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public void setShowConsentDialog(boolean showConsentDialog) {
        isShowConsentDialog = showConsentDialog;
    }

    public boolean getShowConsentDialog() {
        return isShowConsentDialog;
    }

    public void initIsShowValue(boolean isShow) {
        this.isShowDialog = isShow;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Ends the flow: consent writes are no longer observed. The dismiss listener is kept after
     * this call, so a later onDismiss calls it again.
     */
    public void onDismiss() {
        this.isShowDialog = false;
        unRegisterConsentListener();
        if (null != onDismissListener) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Replaces any earlier dismiss callback. Registering again is harmless, because
     * SharedPreferences keeps its listeners in a map.
     */
    public void showConsentDialog(final Activity activity, OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        new CustomConsentDialog(activity).show();
        this.isShowDialog = true;
        registerConsentListener();
    }

    /**
     * Same order as showConsentDialog, but the flow starts with the privacy dialog.
     */
    public void showPrivacyDialog(final Activity activity, OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        new CustomPrivacyDialog(activity).show();
        this.isShowDialog = true;
        registerConsentListener();
    }

}
