/*
 * Lets the signed-in user request a one-time code for the secret keeper, either for the mobile
 * number already stored on the account or, when none is stored, for a new number typed in.
 * onCreate loads the user and creates the MobileVerifyHandler presenter. setupMobileInput then
 * picks the mode. The send button goes through onViewClicked to requestOtp, and in add mode the
 * presenter checks the number first and answers through onMobileChecked. The presenter's reply
 * arrives in onOtpSent, which decrypts it and hands it to ActivitySKVerifyOtp, while the action
 * field carries the mode between these steps.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperOtpView;
import com.melletix.k9.contract.MobileVerifyRequests;
import com.melletix.k9.presenter.MobileVerifyHandler;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SKOtpPojo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySKOtp extends K9Activity implements SecretKeeperOtpView {

    @BindView(R.id.edittextMoblieNumber)
    EditText edittextMoblieNumber;
    @BindView(R.id.buttonSendOTP)
    Button buttonSendOTP;
    @BindView(R.id.coordinatorSendOTP)
    CoordinatorLayout coordinatorSendOTP;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.txt_ISD)
    TextView txtISD;
    @BindView(R.id.title_verfy_no)
    TextView titleVerfyNo;

    private Activity activity;
    private UserModel user;
    private MobileVerifyRequests presenter;
    /**
     * Mode of this screen: the incoming intent's action, or ADD_MOBILE_ACTION when the account has
     * no stored number. It can be null after setupMobileInput, so every check tests isEmpty before
     * calling equals.
     */
    private String action = "";

    /**
     * Intent action for add mode. It is read from the incoming intent and also set on the intent
     * that opens the verify screen.
     */
    public static String ADD_MOBILE_ACTION = "add_new_mobile";

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOtpSent(JSONObject data) {
        try {
            // A reply without a "var" string is ignored and shows no toast. Otherwise the payload
            // is decrypted with AesCrypto and parsed as SKOtpPojo.
            if (data != null && !TextUtils.isEmpty(data.optString("var"))) {
                SKOtpPojo skotpResponse = new Gson().fromJson(AesCrypto.decrypt(data.getString("var")), SKOtpPojo.class);
                // Only a successful status moves on. A null parse or a false status shows the
                // failure toast and keeps this screen open.
                if (skotpResponse != null && skotpResponse.getStatus()) {
                    Intent skVerfyOTPActivity = new Intent(activity, ActivitySKVerifyOtp.class);
                    skVerfyOTPActivity.putExtra("skotp_resp", skotpResponse);
                    if (!TextUtils.isEmpty(action)) {
                        skVerfyOTPActivity.setAction(action);
                        if (action.equals(ADD_MOBILE_ACTION)) {
                            // In add mode the typed number goes along as "mobile", trimmed and
                            // without the "91" prefix. setupMobileInput reads the same extra back
                            // when this screen is opened with "resend".
                            skVerfyOTPActivity.putExtra("mobile", edittextMoblieNumber.getText().toString().trim());
                        }
                    }

                    startActivity(skVerfyOTPActivity);
                    // Finishing removes this screen from the back stack, so going back from the
                    // verify screen does not return here.
                    finish();
                } else {
                    ToastUtils.postToast(getApplicationContext(), getString(R.string.failed_to_send_otp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skotp);
        ButterKnife.bind(this);

        setTitle(R.string.label_secret_keeper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;

        presenter = new MobileVerifyHandler(this);

        user = AppPreferences.getUserData(activity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without stored user data the user is logged out, and the input is never set up.
        if (user != null) {
            setupMobileInput();
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @OnClick(R.id.buttonSendOTP)
    public void onViewClicked() {
        String mobileNumber = edittextMoblieNumber.getText().toString().trim();
        // Only the length of the trimmed input is checked: "9876543210" passes, while "98765"
        // shows the mobile-number toast.
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 10) {
            // A resend skips the add-mode check and requests the code at once, even when the
            // action is ADD_MOBILE_ACTION.
            if (getIntent() != null && getIntent().getBooleanExtra("resend", false)) {
                requestOtp();
            } else if (!TextUtils.isEmpty(action) && action.equals(ADD_MOBILE_ACTION)) {
                if (CommonUtils.isNetworkConnected(activity)) {
                    // In add mode the server is asked about the number first.
                    // onMobileChecked then decides whether an OTP is sent.
                    presenter.checkMobileTaken(mobileNumber);
                } else {
                    ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
                }
            } else {
                requestOtp();
            }
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.title_mobile_no));
        }
    }

    @Override
    public void onMobileChecked(JSONObject data) {
        if (data != null) {
            try {
                // A true status shows the server's message in a dialog and stops there, so no code
                // is sent. A false status continues to requestOtp.
                if (data.optBoolean("status")) {
                    DialogUtils.showDialogWithListener(activity, DialogUtils.infoType, data.optString("message"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    requestOtp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onMessage(String toast) {
        ToastUtils.postToast(getApplicationContext(), toast);
    }

    private void requestOtp() {
        if (CommonUtils.isNetworkConnected(activity)) {
            // A stored number is always preferred. Only when none is stored is "91" prefixed to
            // the untrimmed field text, so "9876543210" is sent as "919876543210".
            presenter.requestSecretKeeperOtp(user.getEmailId(), !TextUtils.isEmpty(user.getMobileNumber())?user.getMobileNumber():"91" + edittextMoblieNumber.getText().toString());
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void setupMobileInput() {
        String mobileNumber = user.getMobileNumber();
        // The field shows the stored number and is locked. In add mode, the dialog's confirm
        // button unlocks it.
        edittextMoblieNumber.setText(mobileNumber);
        edittextMoblieNumber.setEnabled(false);
        action = getIntent().getAction();
        // A resend opened with the add action refills the field from the "mobile" extra. It then
        // clicks the button in code, so the request goes out without user input.
        if (getIntent() != null && getIntent().getBooleanExtra("resend", false)) {
            if (ADD_MOBILE_ACTION.equals(getIntent().getAction())) {
                edittextMoblieNumber.setText(getIntent().getStringExtra("mobile"));
            }
            buttonSendOTP.performClick();
        } else if (TextUtils.isEmpty(mobileNumber)) {
            action = ADD_MOBILE_ACTION;
            String msg = getString(R.string.sk_add_mobile_number);
            DialogUtils.buildDialog(activity, DialogUtils.infoType, msg, getString(R.string.label_sk_add_mobile), getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    edittextMoblieNumber.setEnabled(true);
                    titleVerfyNo.setVisibility(View.GONE);
                    buttonSendOTP.setText(getString(R.string.label_sk_add_mobile));
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    }
}
