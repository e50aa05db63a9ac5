/*
 * Lets the user choose a new secret keeper passkey by typing it twice, then sends it through the
 * presenter once a confirmation dialog is accepted. The entry must be at least six characters
 * after trimming, and both entries must match. The presenter reports back through showProgress,
 * hideProgress, onMessage and onPasskeySet. On a successful decrypted reply, the HashUtils.sha1Hex
 * value of the passkey is stored in the saved user data and the screen hands over to a login
 * activity chosen by API level. When the activity is started with the reset action, success also
 * turns off fingerprint auth and empties the local SimpleData table before moving on.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperSetPasskeyView;
import com.melletix.k9.contract.PasskeyRequests;
import com.melletix.k9.presenter.PasskeyPresenter;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SetPassKeyPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import com.j256.ormlite.table.TableUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ActivitySKSetPasskey extends K9Activity implements SecretKeeperSetPasskeyView {

    @BindView(R.id.edit_passkey)
    TextInputLayout editPasskey;
    @BindView(R.id.edit_confirm_passkey)
    TextInputLayout editConfirmPasskey;
    @BindView(R.id.button_set_passkey)
    Button buttonSetPasskey;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Holds the intent action read in onCreate. A value equal to resetOtpAction selects the reset
     * path twice: once when choosing the confirmation dialog and again after the server accepts
     * the passkey.
     */
    public String action;
    private Activity activity;
    /**
     * Action string that marks the reset flow. ActivitySKVerifyOtp.openSetPasskey puts this value
     * on the intent that starts this screen.
     */
    public static String resetOtpAction = "reset_otp";
    /**
     * Created in onCreate with this activity as its view, so it exists before any dialog can call
     * submitPasskey.
     */
    private PasskeyRequests presenter;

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
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_set_passkey);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // The action may be null; every later check uses TextUtils.isEmpty first, so null or
            // empty means the normal set flow.
            action = getIntent().getAction();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        presenter = new PasskeyPresenter(this);
    }

    @OnClick({R.id.button_set_passkey})
    public void onViewClicked() {
        // Both entries are trimmed, so outer spaces count neither toward the six-character minimum
        // nor in the match; for example " abc123 " becomes "abc123", length 6, and is accepted.
        String passkey = editPasskey.getEditText().getText().toString().trim();
        String confirmPasskey = editConfirmPasskey.getEditText().getText().toString().trim();
        // Length is checked before the match, so an empty or short entry always gets passkey_err,
        // and passkey_mismatch_err only appears for entries of valid length.
        if (!TextUtils.isEmpty(passkey) && passkey.length() >= 6) {
            if (!passkey.equals(confirmPasskey)) {
                ToastUtils.postToast(getApplicationContext(), getString(R.string.passkey_mismatch_err));
            } else {
                // The reset flow gets a two-button confirmation and the normal flow a single OK
                // button; both lead to submitPasskey with the same trimmed value.
                if (!TextUtils.isEmpty(action) && action.equals(resetOtpAction)) {
                    showResetPasskeyDialog(passkey);
                } else {
                    showSetPasskeyDialog(passkey);
                }
            }
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.passkey_err));
        }
    }

    private void showResetPasskeyDialog(String passkey) {
        // Skips showing the dialog when the activity is already finishing, since it would be
        // attached to a closing window.
        if (!isFinishing()) {
            DialogUtils.buildDialog(activity, getString(R.string.reset_passkey), getString(R.string.reset_passkey_dialog_message), getString(R.string.okay_action), getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitPasskey(passkey);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void showSetPasskeyDialog(String passkey) {
        if (!isFinishing()) {
            DialogUtils.showDialogWithButton(activity, getString(R.string.passkey_title), getString(R.string.passkey_alert_msg), getString(R.string.okay_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitPasskey(passkey);
                }
            }).show();
        }
    }

    private void submitPasskey(String passkey) {
        // Without a network connection only a toast is shown and nothing is sent; if no user data
        // is stored, the user is logged out instead of sending.
        if (CommonUtils.isNetworkConnected(activity)) {
            UserModel userModel = AppPreferences.getUserData(activity);
            if (userModel != null)
                presenter.sendPasskey(userModel.getEmailId(), userModel.getMobileNumber(), passkey);
            else
                K9.logoutUser(activity, true);
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    @Override
    public void onPasskeySet(JSONObject jsonObject) {
        // All parsing sits in one try block, so a failure in decryption or Gson only prints the
        // stack trace and the user sees no message.
        try {
            // The reply carries its payload as an encrypted string under "var"; if that key is
            // missing or empty, nothing at all happens.
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("var"))) {
                SetPassKeyPojo response = new Gson().fromJson(AesCrypto.decrypt(jsonObject.getString("var")), SetPassKeyPojo.class);
                if (response != null && response.getStatus()) {
                    try {
                        // The hash is taken from the passkey field again rather than from the
                        // value passed to submitPasskey; both come from the same trimmed field.
                        String pass = HashUtils.sha1Hex(editPasskey.getEditText().getText().toString().trim());
                        UserModel userModel = AppPreferences.getUserData(activity);
                        userModel.setSecretKeeperPasskey(pass);
                        AppPreferences.setUserData(activity, userModel);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Only in the reset flow: fingerprint auth is switched off and every row of
                    // the local SimpleData table is cleared, after the new passkey hash is already
                    // saved.
                    if (!TextUtils.isEmpty(action) && action.equals(resetOtpAction)) {
                        UserModel userModel = AppPreferences.getUserData(activity);
                        userModel.setFingerpringAuthEnabled(false);
                        AppPreferences.setUserData(activity, userModel);
                        TableUtils.clearTable(SecretDatabaseHelper.getInstance(activity).getConnectionSource(), SimpleData.class);
                    }
                    // Below API 23 (Marshmallow) this opens ActivitySKLoginPreM, otherwise
                    // ActivitySKLogin; finish then removes this screen from the back stack.
                    startActivity(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? new Intent(activity, ActivitySKLoginPreM.class) : new Intent(activity, ActivitySKLogin.class));
                    finish();
                } else {
                    // Shows the server's message when it has one, otherwise the generic err
                    // string.
                    ToastUtils.postToast(getApplicationContext(), !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.err));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String msg) {
        // Shows presenter messages exactly as given, with no fallback text for an empty message.
        ToastUtils.postToast(getApplicationContext(), msg);
    }
}
