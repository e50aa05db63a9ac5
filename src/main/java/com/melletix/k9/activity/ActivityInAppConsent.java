/*
 * Builds the user-consent screen: onCreate inflates the layout, binds the views, then fills two
 * text views with styled and partly clickable text, and the accept button leads on to login
 * options. appendStyledText appends bold, resized pieces to a shared SpannableStringBuilder, and
 * addLinkSpans then scans the finished text to attach link spans, so all text must be in place
 * before links are added. Both back and accept close this screen with finish(), sending the user
 * to language selection or to login options.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;

public class ActivityInAppConsent extends K9Activity {

    @BindView(R.id.desConsent) TextView desConsent;
    @BindView(R.id.btnAccept) Button btnAccept;
    @BindView(R.id.textTerms) TextView textTerms;


    // Turns every occurrence of textPart in the builder into a link that opens url.
    private SpannableStringBuilder addLinkSpans(SpannableStringBuilder ssb, String textPart, String url) {
        // offset holds the last match position and start is the step past it. The first search
        // begins at 0 and later ones at offset plus the phrase length, so matches never overlap.
        // For example, a 6-character phrase found at 10 makes the next search begin at 16, and the
        // loop ends when indexOf returns -1.
        int offset = 0;
        int start = 0;
        // The search runs on a snapshot string; setting spans does not change the characters, so
        // the positions stay valid.
        String text = ssb.toString();
        while (offset != -1) {
            offset = text.indexOf(textPart, offset + start);
            if (offset != -1) {
                // The span covers exactly the matched characters and uses flags 0.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, offset, offset + textPart.length(), 0);
            }
            start = textPart.length();
        }
        return ssb;
    }

    /**
     * Appends s and styles only those characters by measuring back s.length() from the new end.
     * For example, a builder of length 10 plus "Hi" has length 12, so both spans cover 10 to 12.
     * The same builder is returned so calls can chain.
     */
    private SpannableStringBuilder appendStyledText(String s, SpannableStringBuilder ssb, float relativeSizeSpan) {
        ssb.append(s);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSizeSpan);
        ssb.setSpan(boldSpan, ssb.length() - s.length(), ssb.length(), 0);
        ssb.setSpan(sizeSpan, ssb.length() - s.length(), ssb.length(), 0);

        return ssb;
    }

    private void setupConsentText() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Pieces are appended in display order. Headings get size 1.5 or 1.3, and inline phrases
        // get 1, which makes them bold only.
        ssb = appendStyledText(getString(R.string.consent_desc1), ssb, 1.5f).append("\n\n");
        ssb.append(getString(R.string.consent_desc2) + "\n\n");
        ssb = appendStyledText(getString(R.string.consent_desc5), ssb, 1.3f).append("\n\n");
        ssb.append(getString(R.string.consent_desc6) + " ");
        ssb = appendStyledText(getString(R.string.consent_desc6_a), ssb, 1);
        ssb.append(" " + getString(R.string.consent_desc6_b) + "\n\n");
        ssb = appendStyledText(getString(R.string.consent_desc3), ssb, 1.3f).append("\n\n");
        ssb = appendStyledText(getString(R.string.consent_desc4_a), ssb, 1).append("\n");
        ssb.append(getString(R.string.consent_desc4) + "\n");
        ssb.append(getString(R.string.consent_desc4_b) + "\n\n");
        // Links are added last because addLinkSpans searches the fully assembled text.
        addLinkSpans(ssb, getString(R.string.consent_privacy_policy), "https://www.consent-host.example/privacypolicy.html");
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        desConsent.setMovementMethod(LinkMovementMethod.getInstance());
        desConsent.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    private void setupTermsText() {

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.consent_desc7) + " ");
        addLinkSpans(ssb, getString(R.string.consent_privacy_policy), "https://www.consent-host.example/privacypolicy.html");
        textTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textTerms.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes to language selection and closes this screen instead of doing the default back
        // behaviour.
        startActivity(new Intent(this, ActivitySelectLanguage.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, and binding must come before the setup
        // methods, which use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_in_app_consent);
        ButterKnife.bind(this);
        setTitle(R.string.user_consent);
        setupConsentText();
        setupTermsText();
    }

    @OnClick(R.id.btnAccept)
    public void onViewClicked() {
        // finish() keeps the consent screen off the back stack once the user has accepted.
        startActivity(new Intent(this, ActivityLoginOptions.class));
        finish();
    }
}
