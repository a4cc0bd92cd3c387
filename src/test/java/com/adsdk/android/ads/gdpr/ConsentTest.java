/*
 * Drives the consent flow through OxAdSdkManager: initialize, then initConsentManager with a GDPR
 * tool, then showConsentDialog. Each test checks the init result list, the dialogs or UMP forms
 * shown, the stored consent, what reaches the AppLovin and Unity privacy settings, the dismiss
 * count and the analytics events. On MAX the flow is a privacy dialog that can lead to a consent
 * dialog with a checkbox. On UMP it is the consent form, or the privacy options form when forced.
 * showConsentDialog returns whether something was shown, and refuses while one is already up.
 */
package com.adsdk.android.ads.gdpr;

import static com.adsdk.android.ads.EntryTestKit.drain;
import static com.adsdk.android.ads.EntryTestKit.firebaseCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.adsdk.android.ads.EntryTestKit;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.custom.CustomConsentDialog;
import com.adsdk.android.ads.gdpr.custom.CustomConsentManager;
import com.adsdk.android.ads.gdpr.custom.CustomPrivacyDialog;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinStandIn;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UmpStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.union.game.R;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Consent init and show through OxAdSdkManager, on MAX's own dialogs and on UMP. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Policy link given to initConsentManager; the consent dialog's note must open exactly this.
     */
    private static final String POLICY = "https://example.com/privacy";

    private Activity activity;
    /**
     * Each init result, true when GDPR applies; every test expects exactly one.
     */
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Counts runs of the dismiss callback passed to showConsentDialog; it counts ended flows, not
     * single dialogs.
     */
    private int dismissed;

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        EntryTestKit.remote("adsdk_log_level", 2);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static OxAdSdkManager sdk() {
        return OxAdSdkManager.getInstance();
    }

    /**
     * The dialog state given to AppLovin decides whether GDPR applies. drain() after initialize
     * brings the mediation up before initConsentManager, so the result arrives at once.
     */
    private void startOnMax(AppLovinSdkConfiguration.ConsentDialogState state) {
        AppLovinStandIn.consentDialogState = state;
        sdk().initialize(activity, null);
        drain();
        sdk().initConsentManager(activity, GDPRTool.MAX, POLICY, results::add);
    }

    /**
     * force shows even when a choice is stored; each ended flow bumps dismissed.
     */
    private boolean show(boolean force) {
        return sdk().showConsentDialog(activity, force, () -> dismissed++);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view in the newest dialog, then drains so the click's effects land before the
     * asserts.
     */
    private static void click(int id) {
        latest().findViewById(id).performClick();
        drain();
    }

    /**
     * The stored choice as an int, or CONSENT_UNKNOWN if nothing was saved.
     */
    private static int storedConsent() {
        return CustomConsentManager.getInstance(EntryTestKit.app()).getSharedPreferences()
                .getInt(CustomConsentManager.CUSTOM_CONSENT_STRING, CustomConsentManager.CONSENT_UNKNOWN);
    }

    @Test
    public void privacyDialogAcceptStoresConsentForMediationAndUnity() {
        startOnMax(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        // The mediation is already up, so the result comes at once.
        assertEquals(Collections.singletonList(true), results);
        assertTrue(sdk().isSubjectToGDPR());
        // The init-finish event records subject_to_gdpr.
        assertTrue(FirebaseAnalyticsStandIn.last("adsdk_consent_init_finish").getBoolean("subject_to_gdpr"));

        assertTrue(show(false));
        // A second show while the privacy dialog is up returns false and opens nothing.
        assertFalse("a dialog is already up", show(false));
        Dialog privacy = latest();
        assertTrue(privacy instanceof CustomPrivacyDialog && privacy.isShowing());
        String content = ((TextView) privacy.findViewById(R.id.oxsdk_consent_privacy_content)).getText().toString();
        // The %s placeholder in the content must have been filled.
        assertFalse(content.contains("%s"));

        click(R.id.oxsdk_consent_privacy_accept);
        assertFalse(privacy.isShowing());
        // Accept stores CONSENT_ACCEPT, passes consent to AppLovin and to Unity's committed
        // gdpr.consent, and ends the flow once.
        assertEquals(CustomConsentManager.CONSENT_ACCEPT, storedConsent());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));
        assertEquals(1, dismissed);
        assertEquals(1, firebaseCount("adsdk_consent_dialog_dismissed"));
        assertEquals(1, firebaseCount("consent_gdpr_yes"));

        // A stored choice: no privacy dialog; forced, the consent dialog opens with the choice.
        assertFalse(show(false));
        // Still the same latest dialog, so nothing new opened.
        assertSame(privacy, latest());
        assertTrue(show(true));
        assertTrue(latest() instanceof CustomConsentDialog && latest().isShowing());
        // The checkbox opens checked, matching the stored accept.
        assertTrue(((CheckBox) latest().findViewById(R.id.oxsdk_consent_cb)).isChecked());
        assertTrue(FirebaseAnalyticsStandIn.last("adsdk_consent_show_dialog").getBoolean("force_to_show"));
    }

    @Test
    public void moreOpensConsentDialogWhereUncheckedSaveStoresRefusal() {
        startOnMax(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        assertTrue(show(false));
        Dialog privacy = latest();
        // More closes the privacy dialog and opens the consent dialog without ending the flow.
        click(R.id.oxsdk_consent_privacy_more);
        Dialog consent = latest();
        assertFalse(privacy.isShowing());
        assertTrue(consent instanceof CustomConsentDialog && consent.isShowing());
        assertEquals(0, dismissed);

        // Partner links and the policy link open in a browser.
        ListView links = consent.findViewById(R.id.oxsdk_consent_demand_links);
        String[] partners = activity.getResources().getStringArray(R.array.oxsdk_consent_demand_links);
        // The list holds one entry per partner in the string array, each rendered as an
        // AppCompatTextView.
        assertEquals(partners.length, links.getAdapter().getCount());
        TextView item = (TextView) links.getAdapter().getView(0, null, links);
        assertTrue(item instanceof AppCompatTextView);
        assertEquals(partners[0], item.getText().toString());
        // Position 1 opens the second partner's link as the started intent's data.
        links.performItemClick(null, 1, 1);
        assertEquals(partners[1], shadowOf(activity).getNextStartedActivity().getDataString());
        TextView note = consent.findViewById(R.id.oxsdk_consent_note);
        ClickableSpan[] spans = ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class);
        // The note has one clickable span, which opens POLICY with ACTION_VIEW.
        assertEquals(1, spans.length);
        spans[0].onClick(note);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(POLICY, policy.getDataString());
        assertEquals(Intent.ACTION_VIEW, policy.getAction());

        CheckBox box = consent.findViewById(R.id.oxsdk_consent_cb);
        assertTrue("unset counts as checked", box.isChecked());
        box.setChecked(false);
        // Save with the box unchecked stores a refusal: AppLovin sees consent set but false, and
        // Unity gets false.
        click(R.id.oxsdk_consent_save);
        assertFalse(consent.isShowing());
        assertEquals(CustomConsentManager.CONSENT_REJECT, storedConsent());
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(activity));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(false, MetaData.getCommitted("gdpr.consent"));
        assertEquals(1, dismissed);
        assertEquals(1, firebaseCount("consent_gdpr_no"));
    }

    @Test
    public void backReturnsToPrivacyDialogUnlessForced() {
        startOnMax(AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
        show(false);
        click(R.id.oxsdk_consent_privacy_more);
        ((CheckBox) latest().findViewById(R.id.oxsdk_consent_cb)).setChecked(false);
        click(R.id.oxsdk_consent_back);
        // Back keeps the box's value and goes back to the privacy dialog; the flow goes on.
        assertEquals(CustomConsentManager.CONSENT_REJECT, storedConsent());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(latest() instanceof CustomPrivacyDialog && latest().isShowing());
        assertEquals(0, dismissed);
        // A forced show is refused too while the privacy dialog is back up.
        assertFalse(show(true));
        click(R.id.oxsdk_consent_privacy_accept);
        assertEquals(1, dismissed);
        // The last choice of the flow reaches the mediation and Unity Ads.
        assertEquals(CustomConsentManager.CONSENT_ACCEPT, storedConsent());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));

        // Forced, back ends the flow.
        assertTrue(show(true));
        Dialog consent = latest();
        click(R.id.oxsdk_consent_back);
        assertFalse(consent.isShowing());
        assertSame(consent, latest());
        // Two flows have ended, giving two dismiss callbacks and two dismissed events.
        assertEquals(2, dismissed);
        assertEquals(2, firebaseCount("adsdk_consent_dialog_dismissed"));
    }

    @Test
    public void notSubjectShowsNothing() {
        startOnMax(AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        assertEquals(Collections.singletonList(false), results);
        assertFalse(sdk().isSubjectToGDPR());
        // When GDPR does not apply, even a forced show opens nothing, and Unity gets no consent
        // value.
        assertFalse(show(true));
        assertNull(latest());
        assertNull(MetaData.getCommitted("gdpr.consent"));
    }

    @Test
    public void umpShowsFormWhenRequiredAndPrivacyOptionsWhenForced() {
        // A required status with a form available makes UMP report GDPR as applying.
        UmpStandIn.formAvailable = true;
        UmpStandIn.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        sdk().initialize(activity, null);
        sdk().initConsentManager(activity, GDPRTool.GOOGLE_UMP, POLICY, results::add);
        drain();
        assertEquals(Collections.singletonList(true), results);
        assertTrue(sdk().isSubjectToGDPR());
        // The init event names the platform, google for UMP.
        assertEquals("google", FirebaseAnalyticsStandIn.last("adsdk_consent_init_finish").getString("platform"));

        assertTrue(show(false));
        // The form is still pending until drain(), so a second show is refused.
        assertFalse("a form is already up", show(false));
        // Draining lets the form finish, which ends the flow and leaves the status OBTAINED in the
        // dismissed event.
        drain();
        assertEquals(1, UmpStandIn.consentFormsShown);
        assertEquals(1, dismissed);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                FirebaseAnalyticsStandIn.last("adsdk_consent_dialog_dismissed").getInt("sdk_ump_consent_status"));

        // Obtained: no form unless forced, which opens the privacy options form.
        assertFalse(show(false));
        // Forced with consent obtained, the privacy options form opens instead of a second consent
        // form.
        assertTrue(show(true));
        drain();
        // Still one consent form, so the forced show did not reopen it.
        assertEquals(1, UmpStandIn.consentFormsShown);
        assertEquals(1, UmpStandIn.privacyOptionsFormsShown);
        assertEquals(2, dismissed);
    }

    @Test
    public void updateErrorReportsNotSubjectAndForcedShowStillDismisses() {
        // A failing consent update makes init report false and puts the message in
        // adsdk_consent_error.
        UmpStandIn.updateError = "offline";
        sdk().initialize(activity, null);
        sdk().initConsentManager(activity, GDPRTool.GOOGLE_UMP, POLICY, results::add);
        drain();
        assertEquals(Collections.singletonList(false), results);
        assertFalse(sdk().isSubjectToGDPR());
        assertEquals("offline", FirebaseAnalyticsStandIn.last("adsdk_consent_error").getString("error_msg"));

        // No form: forced show says false, yet the options form is tried and the callback runs.
        assertFalse(show(true));
        drain();
        // The options form never appeared, yet the flow still counts as dismissed once.
        assertEquals(0, UmpStandIn.privacyOptionsFormsShown);
        assertEquals(1, dismissed);
    }
}
