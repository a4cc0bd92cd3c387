/*
 * A non-cancellable dialog where the user sets ad consent with one checkbox, reads a note whose
 * privacy-policy phrase can become a link, and opens URLs listed in a string array resource. The
 * checkbox starts from the stored consent value. Back and Save both turn the checkbox state into
 * accept or reject, track events, and write the result to the preferences owned by
 * CustomConsentManager, whose change listener then applies it. Save always ends the flow through
 * CustomConsentManager.onDismiss, while Back ends it only when the manager's show-consent flag is
 * set; otherwise Back returns to CustomPrivacyDialog.
 */
package com.adsdk.android.ads.gdpr.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.adsdk.android.ads.constants.AdEvents;
import com.adsdk.android.ads.util.AdEventUtil;
import com.union.game.R;

public class CustomConsentDialog extends Dialog {
    private final CheckBox mCheckBox;
    private int mConsentValue;

    public CustomConsentDialog(@NonNull final Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.oxsdk_consent_fragment);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The default when no value is stored is CONSENT_FRAGMENT, which is 1 and so equal to
        // CONSENT_ACCEPT; a first run therefore shows the box checked.
        mConsentValue = CustomConsentManager.getInstance(context).getSharedPreferences()
                .getInt(CustomConsentManager.CUSTOM_CONSENT_STRING, CustomConsentManager.CONSENT_FRAGMENT);

        // The box starts checked for accept (1) or unknown (-1); only a stored reject (0) starts
        // it unchecked.
        boolean checked = mConsentValue == CustomConsentManager.CONSENT_ACCEPT ||
                mConsentValue == CustomConsentManager.CONSENT_UNKNOWN;
        mCheckBox = findViewById(R.id.oxsdk_consent_cb);
        mCheckBox.setChecked(checked);

        TextView consentNote = findViewById(R.id.oxsdk_consent_note);
        consentNote.setText(generateSpannableString(context));
        // Without LinkMovementMethod, the ClickableSpan set in generateSpannableString would not
        // receive taps.
        consentNote.setMovementMethod(LinkMovementMethod.getInstance());

        ListView linkListView = findViewById(R.id.oxsdk_consent_demand_links);
        ArrayAdapter<String> adapter = new ConsentLinkAdapter(context,
                R.layout.oxsdk_consent_links_item,
                context.getResources().getStringArray(R.array.oxsdk_consent_demand_links));
        linkListView.setAdapter(adapter);
        // This event is tracked in the constructor, so it fires on construction even if show is
        // never called.
        AdEventUtil.trackAdEvent(AdEvents.EVENT_SHOW_SDK_CONSENT_OPTION, null);

        // The row text is used directly as the URI; if no activity can handle it, a toast is shown
        // instead of letting the exception escape.
        linkListView.setOnItemClickListener((parent, view, position, id) -> {
            String link = adapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(context, context.getString(R.string.oxsdk_consent_consent_open_failed), Toast.LENGTH_LONG).show();
            }
        });

        View back = findViewById(R.id.oxsdk_consent_back);
        back.setOnClickListener(v -> {
            AdEventUtil.trackAdEvent(AdEvents.EVENT_CLICK_SDK_CONSENT_BACK_KEY, null);
            // Back also saves the checkbox state, so leaving this way does not discard the choice.
            mConsentValue = mCheckBox.isChecked() ? CustomConsentManager.CONSENT_ACCEPT : CustomConsentManager.CONSENT_REJECT;
            persistValue(mConsentValue);
            // With the flag set, the flow ends here; without it, the privacy dialog reopens, and
            // the flow stays open until that dialog's Accept calls onDismiss.
            if (CustomConsentManager.getInstance(context).getShowConsentDialog()) {
                CustomConsentManager.getInstance(context).onDismiss();
            } else {
                new CustomPrivacyDialog(context).show();
            }
            dismiss();
        });

        View save = findViewById(R.id.oxsdk_consent_save);
        save.setOnClickListener(v -> {
            // The event and the stored value both come from the checkbox state at the moment of
            // the tap.
            AdEventUtil.trackAdEvent(mCheckBox.isChecked() ? AdEvents.EVENT_CLICK_SDK_CONSENT_SAVE_ACCEPT : AdEvents.EVENT_CLICK_SDK_CONSENT_SAVE_REJECT, null);
            mConsentValue = mCheckBox.isChecked() ? CustomConsentManager.CONSENT_ACCEPT : CustomConsentManager.CONSENT_REJECT;
            persistValue(mConsentValue);
            // The value is written before onDismiss unregisters the manager's preference listener,
            // so the manager still sees this change.
            CustomConsentManager.getInstance(context).onDismiss();
            dismiss();
        });
    }

    /**
     * Returns the plain note when there is no policy link. Otherwise it underlines, colors and
     * makes clickable the first occurrence of the policy phrase; for example, with the note "Read
     * our Privacy Policy." and the phrase "Privacy Policy", the spans cover 9 to 23. If the phrase
     * is absent, index is -1 and no spans are added.
     */
    private SpannableString generateSpannableString(final Context context) {
        String noteString = context.getString(R.string.oxsdk_consent_consent_note);
        final String link = CustomConsentManager.getPrivacyPolicyLink();

        if (TextUtils.isEmpty(link)) {
            return new SpannableString(noteString);
        }

        SpannableString spannableStringWrapper = new SpannableString(noteString);
        String privacyLine = context.getString(R.string.oxsdk_consent_consent_policy);
        int index = noteString.indexOf(privacyLine);
        int end = index + privacyLine.length();

        if (index != -1) {
            spannableStringWrapper.setSpan(new UnderlineSpan(), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringWrapper.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Uri uri = Uri.parse(link);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(uri);
                    context.startActivity(intent);
                }
            }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringWrapper.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.oxsdk_consent_link_color)),
                    index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringWrapper;
    }

    /**
     * Any value other than accept is tracked as consent_gdpr_no. A missing key reads as unknown,
     * so preValue is -1 both for a stored -1 and for no entry; every path still ends with the put
     * of value.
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

    /**
     * Underlines the whole text of each row. The cast requires the row layout's root view to be an
     * AppCompatTextView.
     */
    public static class ConsentLinkAdapter extends ArrayAdapter<String> {

        public ConsentLinkAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            AppCompatTextView tv = (AppCompatTextView) v;
            SpannableString content = new SpannableString(getItem(position));
            content.setSpan(new UnderlineSpan(), 0, content.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(content);
            return v;
        }
    }
}
