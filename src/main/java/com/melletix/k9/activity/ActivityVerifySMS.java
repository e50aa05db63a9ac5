/*
 * Verifies the user's mobile number by having them send an SMS through a messaging app, then
 * asking SmsVerifyPresenter whether that message has arrived. The send button opens the composer,
 * its return calls requestOtp, and the status reply lands in onSmsStatusChecked. That method
 * schedules another check through handler and retryRunnable, offers a retry dialog, or calls
 * verifyMobile once the reply echoes the expected body. The owner lookup reply in
 * onUserOfVerifiedNumberLookedUp returns a result to the caller, stores recovered credentials and
 * opens account setup, or opens user creation. userModel, smsMessage, retryCount and smsAttempts
 * carry state between these callbacks.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.contract.SmsVerifyView;
import com.melletix.k9.contract.SmsVerifyRequests;
import com.melletix.k9.presenter.SmsVerifyPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CountryDialCodes;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.IntlPojo;
import com.melletix.k9.utility.pojo.SMSVerifyPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Implements SmsVerifyView so SmsVerifyPresenter can report progress, messages and its two network
 * results back to this screen.
 */
public class ActivityVerifySMS extends K9Activity implements SmsVerifyView {
    /**
     * Assigned directly by ActivityVerifySMS_ViewBinding during ButterKnife.bind in onCreate, so
     * these fields cannot be private and are null before that call.
     */
    @BindView(R.id.countryCode)
    TextInputLayout countryCode;
    @BindView(R.id.mobileNumber)
    TextInputLayout mobileNumber;
    @BindView(R.id.editNumber)
    ImageButton editNumber;
    @BindView(R.id.btn_send_sms)
    Button btnSendSMS;
    @BindView(R.id.progress)
    RelativeLayout progress;
    private Activity activity;
    private SmsVerifyRequests presenter;
    private UserModel userModel;
    /**
     * Replaced by scheduleRetry on every reschedule; only the latest handler and runnable are
     * kept, and cancelRetry removes that pending post.
     */
    private Handler handler;
    private Runnable retryRunnable;
    private String sentAction = "sms.sent";
    private String deliverAction = "sms.deliver";
    /**
     * Status checks scheduled since the last reset; onSmsStatusChecked stops rescheduling at 10,
     * so with the 6000 ms delay one round polls for about a minute before the dialog appears.
     */
    private int retryCount = 0;
    /**
     * Retry presses in the timeout dialog: starting at 0, the dialog offers Retry twice (0 to 1,
     * then 1 to 2), and the third time it offers a new SMS and resets to 0.
     */
    private int smsAttempts = 0;

    /**
     * Body expected back from the status check; onSmsStatusChecked accepts a verified reply only
     * when its d field equals this text, ignoring case.
     */
    private String smsMessage = "";
    /**
     * Taken from the launching intent. "verify_sms" makes onUserOfVerifiedNumberLookedUp return a result to the caller
     * instead of opening the next screen.
     */
    public String action = "";
    /**
     * Passed to startActivityForResult for the composer; onActivityResult does not check it.
     */
    public final int requestCode = 529;
    /**
     * Number confirmed through the code-status dialog, with a +91 prefix removed; returned to a
     * verify_sms caller as the mo extra.
     */
    public String verifiedNumber = "";


    /**
     * Starts the owner lookup for a number only when the network is up and the number is
     * non-empty; either failure shows the same no-internet toast.
     */
    private void verifyMobile(final String mobileNumber) {
        if (CommonUtils.isNetworkConnected(activity) && !TextUtils.isEmpty(mobileNumber)) {
            presenter.lookUpUserOfVerifiedNumber(mobileNumber, AppPreferences.getDomain(activity));
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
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
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Cancels any pending status check, so any message from the presenter also stops polling.
     */
    @Override
    public void onMessage(String message) {
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
        cancelRetry();
    }

    @Override
    public void onUserOfVerifiedNumberLookedUp(JSONObject response) {
        // Every branch below needs status true; otherwise the reply's message is shown as a toast.
        IntlPojo pojo = new Gson().fromJson(response.toString(), IntlPojo.class);
        if (pojo != null && pojo.getStatus()) {
            // Fresh copy from preferences that shadows the field, so the cc and mo overrides from
            // the intent are not saved in the existing-account branch.
            UserModel userModel = AppPreferences.getUserData(activity);
            // A verify_sms caller gets result code 999 either way; accountExist and the verified
            // number are attached only when the reply carries both an email and a password.
            if (action.equals("verify_sms")) {
                if (!TextUtils.isEmpty(pojo.getEmailId()) && !TextUtils.isEmpty(pojo.getPassword())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("accountExist", true);
                    bundle.putString("mo", verifiedNumber);
                    Intent userExists = new Intent();
                    userExists.putExtras(bundle);
                    setResult(999, userExists);

                } else {
                    setResult(999);
                }
                finish();
            } else if (!TextUtils.isEmpty(pojo.getEmailId()) && !TextUtils.isEmpty(pojo.getPassword())) {
                // Existing account: the stored model receives the email, the decrypted password
                // and the alias data before account setup opens and this screen closes.
                userModel.setEmailId(pojo.getEmailId());
                userModel.setPassword(AesCrypto.decrypt(pojo.getPassword()));
                userModel.setEmailAliases(pojo.getAlias());
                userModel.setDomainAliases(AesCrypto.decrypt(pojo.getDomainAlias()));
                userModel.setAlternateEmailId(pojo.getAlternateEmailId());
                // The auto-downgrading address is chosen by AppUtils.getMatchingValue from the
                // default alias and the alias list.
                userModel.setAutoDowngradingEmail(AppUtils.getMatchingValue(pojo.getDefualtAlias(), pojo.getAlias()));
                AppPreferences.setUserData(activity, userModel);
                AccountSetupBasics.start(activity);
                finish();
            } else {
                // No credentials: the field model, which still carries the intent's number
                // overrides, gets the decrypted domain aliases and is saved before user creation
                // starts.
                this.userModel.setDomainAliases(AesCrypto.decrypt(pojo.getDomainAlias()));
                AppPreferences.setUserData(activity, this.userModel);
                ActivityCreateUser.start(activity, "action_create_with_cu");
                finish();
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), pojo.getMessage());
        }
    }


    /**
     * Removes the pending status check; does nothing before the first scheduleRetry has set
     * handler and retryRunnable.
     */
    private void cancelRetry() {
        if (handler != null && retryRunnable != null) {
            try {
                handler.removeCallbacks(retryRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Polls the verification status again after six seconds.
    private void scheduleRetry() {
        // A Handler built without a Looper uses the calling thread's looper, so this must run on a
        // looper thread such as the main thread.
        handler = new Handler();
        retryRunnable = new Runnable() {
            public void run() {
                // Counted before the request so the reply handled in onSmsStatusChecked sees the
                // new total.
                retryCount++;
                requestOtp();
            }
        };
        handler.postDelayed(retryRunnable, 6000);
    }


    private void sendSmsIntent() {
        // The body is built by CommonUtils.formatTag from the user's number and kept in smsMessage
        // for the later comparison.
        smsMessage = CommonUtils.formatTag(activity, userModel.getMobileNumber());
        Intent it = new Intent(Intent.ACTION_SENDTO);
        it.setData(Uri.parse("smsto:+915550100123"));
        it.putExtra("address", "+915550100123");
        it.putExtra("sms_body", smsMessage);
        // Asks messaging apps that honour this extra to return here once the message is sent.
        it.putExtra("exit_on_sent", true);
        startActivityForResult(it, requestCode);
    }

    /**
     * Any return from the composer, a cancel included, starts the first status check; resultCode
     * and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        requestOtp();
    }

    /**
     * Rebuilds smsMessage each time so the comparison in onSmsStatusChecked uses the body for the current
     * number.
     */
    private void requestOtp() {
        if (CommonUtils.isNetworkConnected(activity)) {
            smsMessage = CommonUtils.formatTag(activity, userModel.getMobileNumber());
            presenter.checkSmsStatus(userModel.getMobileNumber(), smsMessage, "151");
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }


    // Shows the stored number without its country code prefix.
    private void fillNumberFields() {
        countryCode.getEditText().setText(userModel.getCountryCode());
        // Example: country code 91 and stored number 915550001111 put 5550001111 in the number
        // field; a number that does not contain the code is shown unchanged.
        if (userModel.getMobileNumber().contains(userModel.getCountryCode())) {
            String number = userModel.getMobileNumber().substring(userModel.getCountryCode().length(), userModel.getMobileNumber().length());
            mobileNumber.getEditText().setText(number);
        } else {
            mobileNumber.getEditText().setText(userModel.getMobileNumber());
        }
    }


    /**
     * Closes without a result; a pending status check is removed later in onDestroy.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_sms);
        // Must follow setContentView so the binding can find the views in the inflated layout.
        ButterKnife.bind(this);
        setTitle(R.string.label_verify_number);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new SmsVerifyPresenter(this);
        userModel = AppPreferences.getUserData(activity);
        // The extras change only the in-memory model. They are saved only in the create-user
        // branch of onUserOfVerifiedNumberLookedUp.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            action = getIntent().getAction();
            if (userModel != null) {
                userModel.setCountryCode(getIntent().getStringExtra("cc"));
                userModel.setMobileNumber(getIntent().getStringExtra("mo"));
            }
        }
        // The fields stay empty when no user or number is stored; fillNumberFields also relies on
        // a stored country code.
        if (userModel != null && !TextUtils.isEmpty(userModel.getMobileNumber())) {
            fillNumberFields();
        } else {
            Log.d("TAG", "onCreate: intent is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops polling so no status check runs after the screen is gone.
        cancelRetry();
    }

    @OnClick({R.id.editNumber, R.id.btn_send_sms})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The send button opens the SMS composer; the edit button just closes this screen.
        if (id == R.id.btn_send_sms) {
            sendSmsIntent();
        } else if (id == R.id.editNumber) {
            finish();
        }
    }


    @Override
    public void onSmsStatusChecked(String serviceResponse) {
        // Three outcomes by flag: status and codestatus both false means not yet received, status
        // true means received, and codestatus true means a number was reported in mnverified.
        SMSVerifyPojo pojo = new Gson().fromJson(serviceResponse, SMSVerifyPojo.class);
        if (pojo != null && !pojo.getStatus() && !pojo.getCodestatus()) {
            // Not verified yet: keep polling, then offer a retry or a new SMS.
            if (retryCount < 10) {
                scheduleRetry();
            } else {
                hideProgress();
                // Reset so a later Retry gets another full round of 10 checks.
                retryCount = 0;

                // A dialog cannot be shown from a finishing activity, so it is skipped then.
                if (!isFinishing()) {
                    DialogUtils.buildDialog(activity, getString(R.string.info), getString(R.string.sms_veri_msg),
                            getString(smsAttempts == 2 ? R.string.send_sms : R.string.retry),
                            getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Third timeout in a row: send a new SMS instead of polling
                                    // again.
                                    if (smsAttempts == 2) {
                                        smsAttempts = 0;
                                        sendSmsIntent();
                                    } else {
                                        smsAttempts++;
                                        retryCount = 0;
                                        requestOtp();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();
                }
            }
        } else if (pojo != null && pojo.getStatus()) {
            hideProgress();
            String number = pojo.getD();
            // Acts only when the echoed d field matches the expected body; otherwise nothing more
            // happens and no further check is scheduled.
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(smsMessage) && number.equalsIgnoreCase(smsMessage)) {
                cancelRetry();
                verifyMobile(userModel.getMobileNumber());
            }

        } else if (pojo != null && pojo.getCodestatus()) {
            hideProgress();
            String codeError = pojo.getMnverified();
            if (!TextUtils.isEmpty(codeError) && !isFinishing()) {
                cancelRetry();
                String mgs1 = getString(R.string.txt_verify_sms1);
                String mgs2 = getString(R.string.txt_verify_sms2);
                // Shown as the first text, a space, the number, a period and the second text.
                String mgs3 = mgs1 + " " + codeError + ". " + mgs2;
                DialogUtils.buildDialog(activity, getString(R.string.info), mgs3, getString(R.string.okay_action),
                        getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Drops the first three characters when the number contains +91,
                                // so +915550001111 gives 5550001111; other numbers are used as
                                // given.
                                verifiedNumber = codeError.contains("+91") ? codeError.substring(3, codeError.length()) : codeError;
                                UserModel userModel = AppPreferences.getUserData(activity);
                                // The stored mobile number is what follows the dial code picked by
                                // CountryDialCodes.matchDialCode.
                                String countryCode = CountryDialCodes.matchDialCode(codeError);
                                userModel.setCountryCode(countryCode);
                                userModel.setMobileNumber(codeError.substring(countryCode.length(), codeError.length()));
                                AppPreferences.setUserData(activity, userModel);
                                // Looks up verifiedNumber, not the split number just stored.
                                ActivityVerifySMS.this.verifyMobile(ActivityVerifySMS.this.verifiedNumber);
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


}
