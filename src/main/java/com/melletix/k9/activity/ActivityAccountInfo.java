/*
 * Lets the user view and edit one account's description, display name and signature, and share its
 * address. launch passes the account's UUID as an extra, onCreate resolves it through Preferences,
 * onResume copies the account's values into the fields, and onPause writes edited values back and
 * saves. When no account is resolved, each handler returns early, so nothing is shown or saved.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityAccountInfo extends K9Activity {

    @BindView(R.id.userEmailAddress)
    TextInputLayout userEmailAddress;
    @BindView(R.id.displyName)
    TextInputLayout displyName;
    @BindView(R.id.accountName)
    TextInputLayout accountName;
    @BindView(R.id.userSignature)
    TextInputLayout userSignature;
    @BindView(R.id.shareEmail)
    ImageButton shareEmail;

    /**
     * Stays null when the intent has no 'account' extra; onPause, onResume and the share handler
     * all check it first.
     */
    private Account account;

    public static void launch(Context context, Account account) {
        Intent i = new Intent(context, ActivityAccountInfo.class);
        i.putExtra("account", account.getUuid());
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        setTitle(R.string.label_account_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ButterKnife.bind(this);

        String accountUuid = getIntent().getStringExtra("account");
        if (accountUuid != null) {
            account = Preferences.getPreferences(this).getAccount(accountUuid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (account == null) {
            return;
        }

        // A field left blank or holding only whitespace keeps the account's current value, so
        // these fields cannot be cleared from here; non-blank input is stored trimmed.
        if (!TextUtils.isEmpty(accountName.getEditText().getText().toString().trim())) {
            account.setDescription(accountName.getEditText().getText().toString().trim());
        }

        if (!TextUtils.isEmpty(displyName.getEditText().getText().toString().trim())) {
            account.setName(displyName.getEditText().getText().toString().trim());
        }

        if (!TextUtils.isEmpty(userSignature.getEditText().getText().toString().trim())) {
            account.setSignature(userSignature.getEditText().getText().toString().trim());
        }

        // The account is saved on every pause, even when nothing changed.
        account.save(Preferences.getPreferences(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (account != null) {
            // The address is shown but disabled, since onPause never writes it back.
            userEmailAddress.getEditText().setText(account.getEmail());
            userEmailAddress.setEnabled(false);

            // The fields are refilled on each resume, so a returning user sees the values that the
            // previous onPause saved.
            accountName.getEditText().setText(account.getDescription());
            displyName.getEditText().setText(account.getName());
            userSignature.getEditText().setText(account.getSignature());
        }
    }

    @OnClick(R.id.shareEmail)
    public void onViewClicked() {
        if (account == null) {
            return;
        }
        // The share text is the app_share_txt resource filled with the account's address and the
        // app name, sent as plain text through a chooser.
        String invitationMsg = getString(R.string.app_share_txt, account.getEmail(), getString(R.string.app_name));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Email Id");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, invitationMsg);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
