/*
 * Shows one stored secret, passed in as the "data" parcelable. Its service name and details are
 * decrypted with AesCrypto.decryptWithFallback using the derived passphrase and the user's
 * passkey, and shown with its modified date. Edit opens ActivitySKAddSecret for a result, and an
 * OK from it is passed back to this screen's caller. Share sends the decrypted name and details as
 * plain text through a chooser. Delete asks for confirmation, deletes on the server through the
 * presenter, and removes the local row only after the server confirms. Back always returns
 * RESULT_CANCELED.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperSecretView;
import com.melletix.k9.contract.SecretDeleteRequests;
import com.melletix.k9.presenter.SecretDeletePresenter;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SKDeletePojo;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ActivitySKView extends K9Activity implements SecretKeeperSecretView {

    @BindView(R.id.edit_secret)
    ImageView editSecret;
    @BindView(R.id.delete_secret)
    ImageView deleteSecret;
    @BindView(R.id.share_secret)
    ImageView shareSecret;
    @BindView(R.id.text_date_modified)
    TextView textDateModified;
    @BindView(R.id.text_secret_details)
    TextView textSecretDetails;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Read from the intent in onCreate; if there are no extras it stays null and showSecretDetails
     * shows nothing.
     */
    private SimpleData secret;
    private Activity activity;
    /**
     * Request code for the edit screen; only this code together with RESULT_OK closes the activity
     * in onActivityResult.
     */
    private final int editRequestCode = 123;
    /**
     * Loaded in onCreate; decryption needs its passkey, and the delete request uses its email.
     */
    private UserModel user;
    private SecretDeleteRequests presenter;

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code only logs, and the screen stays open showing the same secret.
        if (resultCode == RESULT_OK) {
            if (requestCode == editRequestCode) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Log.d("TAG", "onActivityResult: ");
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_view);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        user = AppPreferences.getUserData(this);
        presenter = new SecretDeletePresenter(this);
        // The user is checked before the secret is read, because every decryption below needs the
        // user's passkey; with no user, the user is logged out instead.
        if (user != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                secret = getIntent().getExtras().getParcelable("data");
            }
            showSecretDetails();
        } else {
            K9.logoutUser(activity, true);
        }
    }

    private void showSecretDetails() {
        if (secret != null) {
            // Both the derived passphrase and the stored passkey go to decryptWithFallback; an
            // empty or null result becomes an empty title rather than "null".
            String title = AesCrypto.decryptWithFallback(secret.getServiceName(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey());
            setTitle(TextUtils.isEmpty(title) ? "" : title);
            // The modified date is shown as stored, without decryption.
            textDateModified.setText(secret.getUpdate_At());
            textSecretDetails.setText(AesCrypto.decryptWithFallback(secret.gerServiceDetail(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey()));
        }
    }

    @OnClick({R.id.edit_secret, R.id.share_secret, R.id.delete_secret})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_secret:
                Intent intent = new Intent(activity, ActivitySKAddSecret.class);
                intent.setAction("edit_secret");
                intent.putExtra("data", secret);
                startActivityForResult(intent, editRequestCode);
                break;
            case R.id.share_secret:
                // The shared text is the decrypted name, then " \n ", then the decrypted details,
                // decrypted the same way as on screen.
                String data = AesCrypto.decryptWithFallback(secret.getServiceName(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey()) + " \n " + AesCrypto.decryptWithFallback(secret.gerServiceDetail(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey());
                shareSecret(data);
                break;
            case R.id.delete_secret:
                confirmDelete();
                break;
        }
    }

    private void shareSecret(String message) {
        // Any failure while starting the chooser is swallowed, so the user gets no feedback.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Secret");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(intent, getString(R.string.share_your_secret_with)));
        } catch (Exception e) {

        }
    }

    @Override
    public void onSecretDeleted(JSONObject jsonObject) {
        try {
            // The reply carries an encrypted payload under "var"; if it is missing or empty, the
            // generic err toast is shown.
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("var"))) {
                SKDeletePojo response = new Gson().fromJson(AesCrypto.decrypt(jsonObject.getString("var")), SKDeletePojo.class);
                if (response != null && response.getStatus()) {
                    // The local row is deleted by matching the serverId column against the server
                    // id as a string, and only after the server reports success; RESULT_OK then
                    // tells the caller the secret is gone.
                    SecretDatabaseHelper.getInstance(activity).deleteWhere("serverId", secret.getServerId() + "");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.postToast(getApplicationContext(), !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.err));
                }
            } else {
                ToastUtils.postToast(getApplicationContext(), getString(R.string.err));
            }
        } catch (Exception e) {
            // Decryption or parsing failures only print the stack trace, and the screen stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.postToast(getApplicationContext(), msg);
    }

    private void confirmDelete() {
        if (!isFinishing()) {
            // OK sends the user's email and the secret's server id to the presenter; Cancel only
            // closes the dialog. isFinishing prevents showing it on a closing activity.
            DialogUtils.buildDialog(activity, "info", getString(R.string.delet_secret_message), getString(R.string.okay_action), getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.deleteSecretOnServer(user.getEmailId(), secret.getServerId() + "");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
