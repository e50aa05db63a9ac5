/*
 * Lets another app obtain a login code from the Datamail account stored on the device. onCreate
 * binds views, shows the progress overlay and checks stored user data. With no email it finishes
 * cancelled with an "error" extra, otherwise it hides the overlay and waits. Authorize asks
 * WebLoginCodePresenter for a code using the stored email and mobile number, and the presenter
 * answers through the WebLoginCodeView callbacks. A valid reply finishes with RESULT_OK and the
 * code under tokenKey, while Cancel and back both finish cancelled with "User denied".
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.contract.WebLoginCodeView;
import com.melletix.k9.contract.WebLoginCodeRequests;
import com.melletix.k9.presenter.WebLoginCodePresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithDatamail extends K9Activity implements WebLoginCodeView {

    @BindView(R.id.authorize)
    Button authorize;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.progress)
    RelativeLayout progress;
    /**
     * Extra key under which the caller reads the returned code.
     */
    public static String tokenKey = "token";
    private WebLoginCodeRequests presenter;

    private UserModel userModel;

    private Activity activity;

    /**
     * Every exit through here reports RESULT_CANCELED, with or without the extras in the given
     * intent.
     */
    private void finishWithResult(Intent intent) {
        if (intent != null) setResult(RESULT_CANCELED, intent);
        else setResult(RESULT_CANCELED);
        finish();
    }


    private void verifyLoggedInUser() {
        userModel = AppPreferences.getUserData(activity);
        if (userModel == null || TextUtils.isEmpty(userModel.getEmailId())) {
            Intent returnIntent = new Intent();
            Bundle returnBundle = new Bundle();
            returnBundle.putString("error", "Please Login to Datamail App first.");
            returnIntent.putExtras(returnBundle);
            finishWithResult(returnIntent);
        } else hideProgress();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(String message) {
        // An empty or null message falls back to the generic error string.
        ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(message) ? message : getString(R.string.err));
    }

    /**
     * Only a decrypted object whose status is true and whose otp is non-empty ends the activity
     * and returns the otp. A false status, an empty otp, a JSON error or a null response leaves
     * the activity open with no message shown.
     */
    @Override
    public void onWebLoginCodeReceived(JSONObject response) {
        if (response != null) {
            try {
                // The actual payload arrives encrypted in the "var" field.
                JSONObject obj = new JSONObject(AesCrypto.decrypt(response.optString("var")));
                if (obj.optBoolean("status") && !TextUtils.isEmpty(obj.optString("otp"))) {
                    String token = obj.optString("otp");
                    Intent returnIntent = new Intent();
                    Bundle returnBundle = new Bundle();
                    returnBundle.putString(tokenKey, token);
                    returnIntent.putExtras(returnBundle);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        Bundle returnBundle = new Bundle();
        returnBundle.putString("error", "User denied");
        returnIntent.putExtras(returnBundle);
        finishWithResult(returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_dm);
        ButterKnife.bind(this);
        // The overlay stays up until the stored-user check passes; if the check fails, the
        // activity finishes with the overlay still shown.
        this.showProgress();
        // Assigned before verifyLoggedInUser, which reads preferences through this field.
        activity = this;
        presenter = new WebLoginCodePresenter(this);
        verifyLoggedInUser();
    }

    @OnClick({R.id.authorize, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.authorize:
                presenter.requestWebLoginCode(userModel.getEmailId(), userModel.getMobileNumber());
                break;

            case R.id.cancel:
                Intent returnIntent = new Intent();
                Bundle returnBundle = new Bundle();
                returnBundle.putString("error", "User denied");
                returnIntent.putExtras(returnBundle);
                finishWithResult(returnIntent);
                break;
        }
    }
}
