/*
 * Checks the OTP that ActivityUserLogin requested for a mobile number. The SOTPPojo in the "data"
 * extra holds the expected code encrypted. The code is decrypted and compared with the typed text,
 * or with a code delivered in a new intent while the SMS Retriever receiver is registered. A match
 * either returns result 666 (action "verify_otp") or stores the pojo's account details and moves
 * to account setup or creation. A 30-second countdown drives the resend button: the first resend
 * goes through the presenter, and later clicks report the failure and hand over to
 * ActivityVerifySMS.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.contract.OtpResendView;
import com.melletix.k9.contract.OtpResendRequests;
import com.melletix.k9.presenter.OtpResendPresenter;
import com.melletix.k9.receivers.SMSBroadcastReceiver;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.ROTPPojo;
import com.melletix.k9.utility.pojo.SOTPPojo;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ActivityVerifyOtp extends K9Activity implements OtpResendView {

    @BindView(R.id.mobileNumber)
    TextInputLayout mobileNumber;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.editNumber)
    ImageButton editNumber;
    @BindView(R.id.resendOtp)
    Button resendOtp;
    @BindView(R.id.otp)
    TextInputLayout otp;
    @BindView(R.id.verifyOtp)
    Button verifyOtp;
    @BindView(R.id.layoutVerifyNumber)
    CardView layoutVerifyNumber;
    @BindView(R.id.countryCode)
    TextInputLayout countryCode;

    /**
     * onDestroy cancels this timer so that its onFinish cannot touch views after the screen is
     * gone.
     */
    private CountDownTimer countDownTimer;
    // number of successful OTP resends; after the first one the resend button switches to SMS verification
    private int otpRequestCount = 0;
    /**
     * Counts failed resend replies; the second failure switches the screen to SMS mode in
     * onSmsOtpResent.
     */
    private int failedOtpCount = 0;
    private OtpResendRequests presenter;
    /**
     * Null when the activity started without a "data" extra, in which case verifyEnteredOtp just
     * finishes.
     */
    private SOTPPojo otpPojo;
    private Activity activity;
    /**
     * Loaded from preferences in onCreate. When the intent has an action, its country code and
     * mobile number are replaced in memory from the "cc" and "mo" extras and are not saved back.
     */
    private UserModel userModel;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * Stays empty unless the starting intent has an action. With "verify_otp", a match returns a
     * result instead of setting up an account.
     */
    private String intentAction = "";

    /**
     * Called from every onResume and paired with the unregister in onPause, so a new receiver is
     * registered each time the screen returns. startSmsRetriever's success and failure are only
     * logged, and typing the code still works either way.
     */
    private void registerSmsReceiver() {

        smsReceiver = new SMSBroadcastReceiver(activity);
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("ActivityVerifyOtp", "onSuccess: ");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("ActivityVerifyOtp", "onFailure: ");

            }
        });

    }

    /**
     * Resends to userModel's number, which is the "mo" extra when one was given, with the domain
     * from preferences. The reply arrives in onSmsOtpResent.
     */
    private void resendOtpRequest() {
        if (CommonUtils.isNetworkConnected(activity))
            presenter.resendSmsOtp(userModel.getMobileNumber(), AppPreferences.getDomain(activity));
        else
            ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.no_internet));
    }

    /**
     * Reloads user data from preferences into a local that hides the field, so the account details
     * merge into the saved model and not into any "cc"/"mo" override. An email plus password opens
     * AccountSetupBasics; otherwise only the decrypted domain alias is kept and ActivityCreateUser
     * opens.
     */
    private void saveAccountAndContinue() {

        UserModel userModel = AppPreferences.getUserData(activity);
        if (!TextUtils.isEmpty(otpPojo.getEmailId()) && !TextUtils.isEmpty(otpPojo.getPassword())) {
            userModel.setEmailId(otpPojo.getEmailId());
            userModel.setPassword(AesCrypto.decrypt(otpPojo.getPassword()));
            userModel.setEmailAliases(otpPojo.getAlias());
            userModel.setDomainAliases(AesCrypto.decrypt(otpPojo.getDomainAlias()));
            userModel.setAlternateEmailId(otpPojo.getAlternateEmailId());
            userModel.setAutoDowngradingEmail(AppUtils.getMatchingValue(otpPojo.getDefualtAlias(), otpPojo.getAlias()));
            AppPreferences.setUserData(activity, userModel);
            AccountSetupBasics.start(activity);
            finish();

        } else {
            userModel.setDomainAliases(AesCrypto.decrypt(otpPojo.getDomainAlias()));
            AppPreferences.setUserData(activity, userModel);
            ActivityCreateUser.start(activity, "action_create_with_cu");
            finish();
        }
    }

    private void startResendCountdown() {

        // Counts 30000 ms down in 1000 ms ticks. onTick shows whole seconds by integer division,
        // so 29400 ms left reads "Resend in 29 seconds".
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                resendOtp.setText("Resend in " + l / 1000 + " seconds");
            }

            @Override
            public void onFinish() {
                // With zero or one resend, the button comes back offering another OTP. At two or
                // more, reached only through a second failed resend, the number card is hidden and
                // SMS is offered. onViewClicked takes the SMS path for any count other than 0.
                if (otpRequestCount == 0 || otpRequestCount == 1) {
                    resendOtp.setText(getString(R.string.resend_otp));
                    resendOtp.setEnabled(true);
                } else {
                    layoutVerifyNumber.setVisibility(View.GONE);
                    resendOtp.setEnabled(true);
                    resendOtp.setText(getString(R.string.send_sms));
                }
            }
        }.start();

    }

    /**
     * Empty input only shows a toast. Otherwise the pojo's OTP is decrypted on each attempt and
     * compared exactly with the trimmed text. A mismatch just shows a toast, so the number of
     * attempts is not limited here.
     */
    private void verifyEnteredOtp() {

        String otpLabel = otp.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(otpLabel))
            ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.enter_otp));
        else if (otpPojo != null) {
            String decryptedOtp = AesCrypto.decrypt(otpPojo.getOtp());
            if (decryptedOtp.equals(otpLabel)) {
                // Callers using "verify_otp" get result code 666 and nothing is saved; all other
                // callers go to account setup.
                if (intentAction.equals("verify_otp")) {
                    setResult(666);
                    finish();
                } else saveAccountAndContinue();
            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.otp_mismatch));
            }
        } else
            finish();
    }

    /**
     * Shows the country code, and the mobile number without its leading code. When the number
     * contains the code, the first code-length characters are dropped: code "+1" and number
     * "+15550100" give "5550100". Otherwise the number is shown as stored.
     */
    private void populateNumberFields() {
        countryCode.getEditText().setText(userModel.getCountryCode());
        if (userModel.getMobileNumber().contains(userModel.getCountryCode())) {
            String mobile = userModel.getMobileNumber()
                    .substring(userModel.getCountryCode().length(),
                            userModel.getMobileNumber().length());
            mobileNumber.getEditText().setText(mobile);
        } else mobileNumber.getEditText().setText(userModel.getMobileNumber());
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * On success only the OTP inside otpPojo is replaced, so the other fields from the first reply
     * stay in use. The count rises, the button is disabled and a new 30-second countdown starts.
     */
    @Override
    public void onSmsOtpResent(JSONObject results) {

        ROTPPojo rotpPojo = new Gson().fromJson(results.toString(), ROTPPojo.class);
        if (rotpPojo != null && rotpPojo.getStatus()) {
            otpPojo.setOtp(rotpPojo.getOtp());
            otpRequestCount++;
            resendOtp.setEnabled(false);
            startResendCountdown();
        } else {
            failedOtpCount++;
            // Exactly the second failure does what the countdown's last branch does. It also
            // raises otpRequestCount so that the next click takes the SMS path.
            if (failedOtpCount == 2){
                otpRequestCount++;
                layoutVerifyNumber.setVisibility(View.GONE);
                resendOtp.setEnabled(true);
                resendOtp.setText(getString(R.string.send_sms));

            }

            ToastSnackbarHelper.postToast(getApplicationContext(),rotpPojo.getMessage());
        }
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Back only closes this screen and returns to whatever started it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        ButterKnife.bind(this);
        setTitle(R.string.label_verify_otp);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userModel = AppPreferences.getUserData(activity);
        presenter = new OtpResendPresenter(this);
        // An action on the intent means the caller supplied the number itself through "cc" and
        // "mo".
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            intentAction = getIntent().getAction();
            userModel.setCountryCode(getIntent().getStringExtra("cc"));
            userModel.setMobileNumber(getIntent().getStringExtra("mo"));

        }
        if (getIntent() != null && getIntent().getParcelableExtra("data") != null) {
            otpPojo = getIntent().getParcelableExtra("data");
            populateNumberFields();
        } else Log.d("TAG", "onCreate: intent is null");


        // The countdown starts at once; its onFinish is where the resend button is enabled again.
        startResendCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * A new intent with a non-empty "rcvdOtp" extra fills the OTP field and verifies at once, as
     * the verify button would. Other intents are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("rcvdOtp")))
            return;

        otp.getEditText().setText(intent.getStringExtra("rcvdOtp"));
        verifyEnteredOtp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unregistering is swallowed, so a receiver that is not registered does
        // not break onPause.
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
        registerSmsReceiver();
    }

    @OnClick({R.id.editNumber, R.id.resendOtp, R.id.verifyOtp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.editNumber:
                finish();
                break;
            case R.id.resendOtp:
                // The first click resends through the presenter. Any later click asks
                // CallApiService to report the failure for the country code joined to the mobile
                // number, then opens ActivityVerifySMS and finishes.
                if (otpRequestCount == 0) {
                    resendOtpRequest();
                } else {
                    Intent intent = new Intent(activity, CallApiService.class);
                    intent.setAction("OTP_FAILED_REPORT");
                    intent.putExtra("mobile",userModel.getCountryCode() + userModel.getMobileNumber());
                    CallApiService.enqueue(activity, intent);
                    Intent startActivity = new Intent(activity, ActivityVerifySMS.class);
                    // For "verify_otp" callers the number is passed on with action "verify_sms".
                    // FLAG_ACTIVITY_FORWARD_RESULT sends ActivityVerifySMS's result to this
                    // screen's caller, because this screen finishes right after.
                    if (intentAction.equals("verify_otp")) {
                        startActivity.setAction("verify_sms");
                        startActivity.putExtra("cc", userModel.getCountryCode());
                        startActivity.putExtra("mo", userModel.getMobileNumber());
                        startActivity.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(startActivity);
                    } else {
                        startActivity(startActivity);
                    }
                    finish();

                }
                break;
            case R.id.verifyOtp:
                verifyEnteredOtp();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onMessage(String result) {
        ToastSnackbarHelper.postToast(getApplicationContext(),result);
    }
}
