/*
 * One row that offers to block either a single sender address or that sender's whole domain, with
 * the two check boxes acting as a mutually exclusive pair. setAddress fills the texts and decides
 * whether the domain box is shown. getSelected then reports the choice as one string.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.datainfosys.datamail.R;

/**
 * One row of the block dialog: the sender's address and its domain, each with a check box. The
 * domain is not offered when it is the user's own domain.
 */
public class ViewBlockEmailOrDomain extends LinearLayout {

    private final CheckBox emailBox;
    private final CheckBox domainBox;
    private final View divider;
    private String email = "";
    private String domain = "";

    public ViewBlockEmailOrDomain(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_block_email_or_domain, this, true);
        emailBox = findViewById(R.id.block_email);
        domainBox = findViewById(R.id.block_domain);
        divider = findViewById(R.id.block_divider);
        // Checking one box clears the other, but unchecking a box leaves the other alone. Both
        // boxes may be unchecked, but never both checked.
        emailBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                domainBox.setChecked(false);
            }
        });
        domainBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                emailBox.setChecked(false);
            }
        });
    }

    /**
     * @param address the address to offer for blocking
     * @param accountEmail the user's own address, whose domain is never offered
     */
    public void setAddress(String address, String accountEmail) {
        email = address.trim();
        int at = email.lastIndexOf('@');
        domain = at >= 0 ? email.substring(at + 1) : "";
        String ownDomain = "";
        if (accountEmail != null && accountEmail.lastIndexOf('@') >= 0) {
            ownDomain = accountEmail.substring(accountEmail.lastIndexOf('@') + 1);
        }
        emailBox.setText(email);
        domainBox.setText(getContext().getString(R.string.block_whole_domain, domain));
        // The comparison ignores case, so a sender at Example.org is not offered for blocking when
        // the account is at example.org.
        domainBox.setVisibility(domain.isEmpty() || domain.equalsIgnoreCase(ownDomain) ? GONE : VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /**
     * The address or the domain picked, or "" when neither is.
     */
    public String getSelected() {
        // Because visibility is checked, a domain box that is still checked but now hidden is
        // ignored, and the email box decides instead.
        if (domainBox.getVisibility() == VISIBLE && domainBox.isChecked()) {
            return domain;
        }
        return emailBox.isChecked() ? email : "";
    }
}
