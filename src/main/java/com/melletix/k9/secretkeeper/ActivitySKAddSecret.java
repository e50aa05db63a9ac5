/*
 * Keeps its state in fields across the asynchronous save. saveSecret checks the inputs, encrypts
 * them, records the update time, and has the presenter send them. onSecretSaved, called later,
 * decrypts the server's wrapped answer and writes those same encrypted values to the local
 * database. The secret field picks update or insert at both steps, so it must not change while a
 * save is running.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperAddSecretView;
import com.melletix.k9.contract.SecretSaveRequests;
import com.melletix.k9.presenter.SecretSavePresenter;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * Adds a secret, or, with the action "edit_secret", edits the SimpleData passed as "data". The
 * name and the secret are encrypted with the passkey before they are sent (skssd); once the server
 * has them, the local copy is written under the server's id (sid) and the screen closes with
 * RESULT_OK.
 */
public class ActivitySKAddSecret extends K9Activity implements SecretKeeperAddSecretView {

    private EditText editServiceName;
    private EditText editSecretDetails;
    private RelativeLayout progress;

    private Activity activity;
    private UserModel user;
    /** The secret being edited; null when adding. */
    private SimpleData secret;
    private SecretSaveRequests presenter;
    /**
     * Held from saveSecret until onSecretSaved, so the local copy stores exactly the ciphertext
     * and time that were sent.
     */
    private String encryptedName, encryptedDetails, updatedAt;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_add_secret);
        editServiceName = findViewById(R.id.edit_service_name);
        editSecretDetails = findViewById(R.id.edit_secret_details);
        progress = findViewById(R.id.progress);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        presenter = new SecretSavePresenter(this);
        user = AppPreferences.getUserData(activity);
        // Without a signed-in user there is no passkey to encrypt with, so the user is logged out
        // and setup stops before the save button is wired.
        if (user == null) {
            K9.logoutUser(activity, true);
            return;
        }
        // Any other action, or a missing extra, leaves secret null, and the screen adds a new
        // secret.
        if ("edit_secret".equals(getIntent().getAction())) {
            secret = getIntent().getParcelableExtra("data");
        }
        if (secret != null) {
            setTitle(R.string.label_sk_edit_secret);
            // Stored values are ciphertext, so they are decrypted with the same passphrase and
            // passkey that encryptWithParams uses below.
            editServiceName.setText(AesCrypto.decryptWithFallback(secret.getServiceName(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey()));
            editSecretDetails.setText(AesCrypto.decryptWithFallback(secret.gerServiceDetail(), AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey()));
        } else {
            setTitle(R.string.label_sk_add_secret);
        }
        findViewById(R.id.button_save_secret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSecret();
            }
        });
    }

    private void saveSecret() {
        String name = editServiceName.getText().toString().trim();
        String details = editSecretDetails.getText().toString().trim();
        // Both fields are required after trimming, so for example a name made only of spaces is
        // rejected.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(details)) {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.sk_secret_empty));
        } else if (!CommonUtils.isNetworkConnected(activity)) {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        } else {
            encryptedName = AesCrypto.encryptWithParams(name, AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey());
            encryptedDetails = AesCrypto.encryptWithParams(details, AesCrypto.getDerivedPassphrase(), user.getSecretKeeperPasskey());
            // Formatted by the database helper, and on insert the same string is stored locally as
            // the update date.
            updatedAt = SecretDatabaseHelper.getInstance(activity).formatDate(new Date());
            // A new secret goes with an empty id; the server answers with the one it gave it.
            presenter.saveSecretOnServer(user.getEmailId(), encryptedName, encryptedDetails, secret != null ? secret.getServerId() + "" : "", updatedAt);
        }
    }

    @Override
    public void onSecretSaved(JSONObject data) {
        try {
            // The answer arrives wrapped: a var field that holds an encrypted JSON object.
            if (data != null && !TextUtils.isEmpty(data.optString("var"))) {
                JSONObject response = new JSONObject(AesCrypto.decrypt(data.getString("var")));
                // A false or missing status shows the server's message, or the generic error when
                // it has none.
                if (response.optBoolean("status")) {
                    SecretDatabaseHelper database = SecretDatabaseHelper.getInstance(activity);
                    if (secret != null) {
                        // An edit rewrites the existing row, found by its server id, with flag d.
                        database.updateByServerId("d", encryptedName, encryptedDetails, secret.getServerId() + "");
                    } else {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setDate(new Date());
                        simpleData.setFlag("d");
                        // getInt throws when sid is missing. The catch below then swallows it, no
                        // row is written, and the screen stays open.
                        simpleData.setServerId(response.getInt("sid"));
                        simpleData.setServiceName(encryptedName);
                        simpleData.setServicedetail(encryptedDetails);
                        simpleData.setUpdateDate(updatedAt);
                        database.getDao().create(simpleData);
                    }
                    // The screen closes only after the local write, so the caller gets RESULT_OK
                    // with the database already updated.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.postToast(getApplicationContext(), !TextUtils.isEmpty(response.optString("message")) ? response.optString("message") : getString(R.string.err));
                }
            } else {
                ToastUtils.postToast(getApplicationContext(), getString(R.string.err));
            }
        } catch (Exception e) {
            // Any parse or database failure is only logged, and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.postToast(getApplicationContext(), msg);
    }
}
