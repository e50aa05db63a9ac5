/*
 * Lets the user into the secret list by passkey or finger, or starts a passkey reset. onCreate
 * binds the views and builds an OtpRequestHandler with this screen as its SecretKeeperLoginView.
 * It then loads the stored user, logging out and returning early when there is none. A passkey
 * that matches in checkPasskey and a fingerprint successCallBack both end in openSecrets. The
 * reset button sends its request through the presenter, and onResetOtpSent reads the answer; the
 * FingerprintHandler lives from onCreate to onDestroy.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperLoginView;
import com.melletix.k9.contract.PasskeyResetOtpRequests;
import com.melletix.k9.presenter.OtpRequestHandler;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FingerprintHandler;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SKOtpPojo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the secrets list once the typed passkey (checked on the keyboard's done action) hashes to
 * the stored one, or, with the fingerprint setting on, on a recognised finger. Reset passkey
 * requests an OTP and goes on to ActivitySKVerifyOtp in reset mode, which leads to a new passkey.
 */
public class ActivitySKLogin extends K9Activity implements SecretKeeperLoginView, FingerprintHandler.FingerprintCallBack {

    /**
     * ButterKnife.bind in onCreate fills these. They are package-visible because the generated
     * binder assigns them directly, and the tests read them too.
     */
    @BindView(R.id.edittextPasskey)
    EditText edittextPasskey;
    @BindView(R.id.buttonResetPasskey)
    Button buttonResetPasskey;
    @BindView(R.id.progress)
    RelativeLayout progress;

    private Activity activity;
    /**
     * Loaded once in onCreate; checkPasskey compares against this copy, not a fresh read.
     */
    private UserModel user;
    private PasskeyResetOtpRequests presenter;
    private FingerprintHandler fingerprintHandler;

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
        // Finishes at once; onDestroy then stops any fingerprint listening.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_login);
        ButterKnife.bind(this);
        setTitle(R.string.label_secret_keeper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        presenter = new OtpRequestHandler(this);
        user = AppPreferences.getUserData(activity);
        if (user == null) {
            K9.logoutUser(activity, true);
            // Returning here leaves no editor listener and no FingerprintHandler, which is why
            // onDestroy checks for null.
            return;
        }
        edittextPasskey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any editor action, whatever its actionId; returning true consumes it.
                checkPasskey();
                return true;
            }
        });
        // Must come after the user check, because canUseFingerprint reads user.
        if (canUseFingerprint()) {
            fingerprintHandler = new FingerprintHandler(activity, this);
            fingerprintHandler.startListening(FingerprintManagerCompat.from(activity), null);
        }
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) fingerprintHandler.stopListening();
        super.onDestroy();
    }

    /**
     * True when the fingerprint setting is on and a finger is enrolled; ActivitySKLoginPreM, for
     * devices without the fingerprint API, says no.
     */
    boolean canUseFingerprint() {
        return Boolean.TRUE.equals(user.getFingerpringAuthEnabled()) && CommonUtils.isFingerprintEnrolled(activity);
    }

    /** The stored passkey is the SHA-1 hex that ActivitySKSetPasskey saved and the server keeps. */
    private void checkPasskey() {
        // Trimmed, so " sesame42 " counts the same as "sesame42".
        String passkey = edittextPasskey.getText().toString().trim();
        try {
            // An empty field is refused before hashing. A user with no stored passkey never
            // matches, because equals(null) is false.
            if (!TextUtils.isEmpty(passkey) && HashUtils.sha1Hex(passkey).equals(user.getSecretKeeperPasskey())) {
                openSecrets();
                return;
            }
        } catch (Exception e) {
            // A hashing exception falls through and is handled like a wrong passkey.
            e.printStackTrace();
        }
        // Every failure clears the field.
        edittextPasskey.setText("");
        ToastUtils.postToast(getApplicationContext(), getString(R.string.sk_wrong_passkey));
    }

    private void openSecrets() {
        startActivity(new Intent(activity, ActivitySKSecretsList.class));
        // Finishing means back from the list does not return to this login.
        finish();
    }

    @OnClick(R.id.buttonResetPasskey)
    public void onViewClicked() {
        // When offline, only a toast is shown and no request goes out.
        if (CommonUtils.isNetworkConnected(activity)) {
            presenter.requestPasskeyResetOtp(user.getEmailId(), user.getMobileNumber());
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    @Override
    public void onResetOtpSent(JSONObject data) {
        try {
            // optString gives "" for a missing key, so an absent or empty "var" ends here
            // silently, with no toast.
            if (data != null && !TextUtils.isEmpty(data.optString("var"))) {
                // "var" carries AES-encrypted JSON; AesCrypto decrypts it and Gson parses it into
                // SKOtpPojo.
                SKOtpPojo otpResponse = new Gson().fromJson(AesCrypto.decrypt(data.getString("var")), SKOtpPojo.class);
                if (otpResponse != null && otpResponse.getStatus()) {
                    Intent verifyOtp = new Intent(activity, ActivitySKVerifyOtp.class);
                    // The reset action puts ActivitySKVerifyOtp in reset mode, and the whole
                    // SKOtpPojo goes along under "skotp_resp" for the verify step.
                    verifyOtp.setAction(ActivitySKVerifyOtp.resetOtpAction);
                    verifyOtp.putExtra("skotp_resp", otpResponse);
                    startActivity(verifyOtp);
                    finish();
                } else {
                    ToastUtils.postToast(getApplicationContext(), getString(R.string.failed_to_send_otp));
                }
            }
        } catch (JSONException e) {
            // Only the JSONException from getString is caught here.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.postToast(getApplicationContext(), msg);
    }

    @Override
    public void successCallBack() {
        // A recognised finger skips the passkey entirely.
        openSecrets();
    }

    @Override
    public void failureCallBack() {
        // Only a toast is shown; the passkey field stays usable.
        ToastUtils.postToast(getApplicationContext(), getString(R.string.sk_fingerprint_failed));
    }
}
