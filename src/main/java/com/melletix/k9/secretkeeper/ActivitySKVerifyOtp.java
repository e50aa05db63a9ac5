/*
 * Second step of the secret keeper OTP flow. The intent supplies the server's OTP response as the
 * parcelable "skotp_resp", plus a mobile number and an action, and the typed code is compared with
 * the OTP in that response. A code can also arrive by SMS: the SMS Retriever receiver is
 * registered in onResume, unregistered in onPause, and passes the code back through onNewIntent,
 * which fills the field and verifies it. A match leads, by action, to the set-passkey screen in
 * reset mode, to a mobile-number update through the presenter, or to saving a passkey from the
 * response and going to login. A 60-second countdown keeps resend disabled; resend restarts
 * ActivitySKOtp with the same action.
 */
package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SecretKeeperVerifyOtpView;
import com.melletix.k9.contract.MobileNumberUpdateRequests;
import com.melletix.k9.presenter.MobileNumberUpdatePresenter;
import com.melletix.k9.receivers.SMSBroadcastReceiver;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SKOtpPojo;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

public class ActivitySKVerifyOtp extends K9Activity implements SecretKeeperVerifyOtpView {

    @BindView(R.id.edit_otp)
    TextInputLayout editOtp;
    @BindView(R.id.resend_otp)
    Button resendOtp;
    @BindView(R.id.buttonOTPVerify)
    ImageButton buttonOTPVerify;
    @BindView(R.id.progress)
    RelativeLayout progress;

    private Activity activity;
    /**
     * Taken from the intent's "skotp_resp" extra; verifyOtp reads the expected OTP from it and, in
     * the default flow, an optional secPassword.
     */
    private SKOtpPojo otpResponse;
    /**
     * Both come from the intent; mobileNumber is only forwarded on resend, and only to the
     * mobile-number update, when the action is ADD_MOBILE_ACTION.
     */
    public String action, mobileNumber;
    /**
     * Cancelled in onDestroy so countdown ticks stop updating the button once the activity is
     * gone.
     */
    private CountDownTimer resendTimer;
    public static String resetOtpAction = "reset_otp";
    /**
     * Loaded once in onCreate; the add-mobile path reads its email, and onMobileNumberUpdated
     * changes and saves this same object.
     */
    private UserModel userModel;
    private MobileNumberUpdateRequests presenter;
    /**
     * Replaced by a new receiver on every onResume and unregistered in onPause.
     */
    private SMSBroadcastReceiver smsReceiver;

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
        setContentView(R.layout.activity_sk_verify_otp);
        setTitle(R.string.label_sk_verify_otp);
        ButterKnife.bind(this);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userModel = AppPreferences.getUserData(activity);
        presenter = new MobileNumberUpdatePresenter(this);
        // The intent fields are read only when the intent has extras; otherwise otpResponse,
        // mobileNumber and action keep their defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            otpResponse = getIntent().getParcelableExtra("skotp_resp");
            mobileNumber = getIntent().getStringExtra("mobile");
            action = getIntent().getAction();
        }
        // Started once per creation, so the resend button is disabled for the first 60 seconds.
        startResendTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reacts only to a non-empty "rcvdOtp" extra, trims it into the field and verifies at
        // once, without waiting for a click.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("rcvdOtp"))) {
            editOtp.getEditText().setText(intent.getStringExtra("rcvdOtp").trim());
            verifyOtp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering can throw if the receiver is no longer registered; the exception is
        // ignored so onPause always completes.
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so SMS codes are only taken in while the screen is
        // in the foreground.
        registerSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null) resendTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.buttonOTPVerify, R.id.resend_otp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonOTPVerify:
                verifyOtp();
                break;
            case R.id.resend_otp:
                // Resend opens a fresh ActivitySKOtp with the same action, adds the mobile number
                // only for the add-mobile action, sets "resend" to true, and then finishes this
                // screen so it is replaced.
                Intent intent = new Intent(activity, ActivitySKOtp.class);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                    if (action.equals(ActivitySKOtp.ADD_MOBILE_ACTION))
                        intent.putExtra("mobile", mobileNumber);
                }
                intent.putExtra("resend", true);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void verifyOtp() {
        // Both codes are trimmed before comparing; an empty expected OTP never matches, so
        // verification fails with otp_mismatch.
        if (!TextUtils.isEmpty(otpResponse.getOtp()) && otpResponse.getOtp().trim().equals(editOtp.getEditText().getText().toString().trim())) {
            // Only the reset and add-mobile actions take this branch; any other action, or none,
            // falls through to the default flow.
            if (!TextUtils.isEmpty(action) && (action.equals(resetOtpAction) || action.equals(ActivitySKOtp.ADD_MOBILE_ACTION))) {
                if (action.equals(resetOtpAction)) {
                    openSetPasskey(resetOtpAction);
                } else {
                    // The mobile update needs a network connection; without one only a toast is
                    // shown and the user stays on this screen.
                    if (CommonUtils.isNetworkConnected(activity))
                        presenter.updateMobileNumber(mobileNumber, userModel.getEmailId());
                    else
                        ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
                }
            } else {
                // When the response already carries a secPassword, it is stored trimmed as the
                // passkey and the set-passkey screen is skipped in favour of login, chosen the
                // same way by API level.
                if (!TextUtils.isEmpty(otpResponse.getSecPassword())) {
                    UserModel userModel = AppPreferences.getUserData(activity);
                    userModel.setSecretKeeperPasskey(otpResponse.getSecPassword().trim());
                    AppPreferences.setUserData(activity, userModel);
                    startActivity(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? new Intent(activity, ActivitySKLoginPreM.class) : new Intent(activity, ActivitySKLogin.class));
                    finish();
                } else {
                    // Passing null opens the set-passkey screen in its normal, non-reset mode.
                    openSetPasskey(null);
                }
            }
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.otp_mismatch));
        }
    }

    private void openSetPasskey(String action) {
        Intent setPasscodeIntent = new Intent(activity, ActivitySKSetPasskey.class);
        // Any non-empty argument sets resetOtpAction; the argument only decides whether an action
        // is set, not which one.
        if (!TextUtils.isEmpty(action)) setPasscodeIntent.setAction(ActivitySKSetPasskey.resetOtpAction);
        startActivity(setPasscodeIntent);
        finish();
    }

    private void showResendText() {
        // The span covers only afterText; for example, if beforeText is 12 characters, characters
        // 12 to the end take the primary colour and the prompt keeps the default colour.
        String beforeText = getString(R.string.otp_nt_rcvd) + " ",
                afterText = getString(R.string.resend_otp).toUpperCase(),
                strText = beforeText + afterText;
        // below line is to create a span
        // and set text color for it
        Spannable spannable = new SpannableString(strText);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                beforeText.length(), strText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // set text to the text view on below line.
        resendOtp.setText(spannable);
    }

    private void startResendTimer() {
        resendOtp.setEnabled(false);
        // Runs 60000 ms with 1000 ms ticks; the label shows whole seconds left, so 42500 ms
        // remaining displays 42. onFinish enables the button and replaces the countdown with the
        // coloured resend prompt.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendOtp.setText(getString(R.string.resend_otp_in, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                resendOtp.setEnabled(true);
                showResendText();
            }
        }.start();
    }

    private void registerSmsReceiver() {
        // The receiver gets this activity, and a received code comes back through onNewIntent.
        smsReceiver = new SMSBroadcastReceiver(activity);
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

        // Start listening for the OTP SMS; a match is delivered to the receiver registered above.
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // Asks Play services to start listening for the OTP message; the success and failure
        // listeners below only log.
        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("ActivitySKVerifyOtp", "onSuccess: ");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("ActivitySKVerifyOtp", "onFailure: ");
            }
        });
    }

    @Override
    public void onMobileNumberUpdated(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A true "status" stores the new number with a fixed country code string and opens
            // set-passkey in normal mode. Otherwise the server message is shown in a dialog whose
            // OK button restarts ActivitySKOtp with no action.
            if (jsonObject.optBoolean("status")) {
                userModel.setMobileNumber(mobileNumber);
                // The country code is a fixed literal, written whatever number was entered.
                userModel.setCountryCode("+91");
                AppPreferences.setUserData(activity, userModel);
                openSetPasskey(null);
            } else {
                DialogUtils.showDialogWithListener(activity, DialogUtils.infoType, jsonObject.optString("message"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, ActivitySKOtp.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        // Falls back to the generic err string when the message is empty or null.
        ToastUtils.postToast(activity, TextUtils.isEmpty(msg) ? getString(R.string.err) : msg);
    }


}
