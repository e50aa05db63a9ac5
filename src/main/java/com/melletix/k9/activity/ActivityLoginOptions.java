/*
 * Offers three ways to sign in: a Google account, an alternate email checked by a one-time code,
 * or a separate mobile login screen. The Google and email paths both call requestMailOtp on an
 * OtpPresenter, which reports back through the MailOtpView callbacks showProgress, hideProgress,
 * onMessage and onMailOtpSent. The response is stored in sotpResponse, and the typed code is
 * checked against its decrypted OTP before completeLogin saves user data through AppPreferences.
 * completeLogin then opens either account setup or user creation. alternateEmail and sotpResponse
 * carry state across these steps, so completeLogin is reached only after a response has arrived.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.contract.MailOtpView;
import com.melletix.k9.contract.MailOtpRequests;
import com.melletix.k9.presenter.OtpPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CountryDialCodes;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SOTPPojo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONObject;

public class ActivityLoginOptions extends K9Activity implements MailOtpView {

    @BindView(R.id.btn_google_login)
    Button btnGoogleLogin;
    @BindView(R.id.btn_email_login)
    Button btnEmailLogin;
    @BindView(R.id.btn_mobile_login)
    Button btnMobileLogin;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.til_email)
    TextInputLayout tilEmail;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.til_otp)
    TextInputLayout tilOtp;
    @BindView(R.id.verifyOtp)
    Button verifyOtp;
    @BindView(R.id.otp_container)
    LinearLayout otpContainer;
    @BindView(R.id.email_container)
    LinearLayout emailContainer;
    @BindView(R.id.mainContainer)
    FrameLayout mainContainer;

    /**
     * Request code matched in onActivityResult to recognise the Google sign-in result.
     */
    private int RC_SIGN_IN = 11111;
    /**
     * Null until the Google button is tapped; every use checks for null before signing out.
     */
    private GoogleSignInClient googleSignInClient;
    private MailOtpRequests loginPresenter;
    private FirebaseAnalytics firebaseAnalytics;
    private Activity activity;
    /**
     * Set from the Google account or from the email field, then sent with the OTP request and
     * saved in completeLogin.
     */
    private String alternateEmail;
    /**
     * Holds the last parsed OTP response; each new response overwrites it, so verification always
     * checks the newest code.
     */
    private SOTPPojo sotpResponse;

    /**
     * Slides the email and OTP forms away, clears both inputs and restores the button label, which
     * returns the screen to the three options; back uses this when the email form is open.
     */
    private void resetLoginForm() {

        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.BOTTOM);
        TransitionManager.beginDelayedTransition(mainContainer, slide);
        emailContainer.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(activity, tilEmail.getEditText());
        tilEmail.getEditText().setText("");
        otpContainer.setVisibility(View.GONE);
        tilOtp.getEditText().setText("");
        btnSubmit.setText(getString(R.string.send_OTP));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress shown by the Google button is hidden for every returning result, whatever
        // the request code.
        hideProgress();
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; that case is only
            // logged and the user stays on this screen.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            alternateEmail = account.getEmail();
            // The Google path skips the confirmation dialog and sends the request with flag "0",
            // while the typed-email path sends "1".
            sendAlternateEmailRequest();
        } catch (ApiException e) {
            Log.d("ActivityLoginOptions", "handleSignInResult: " + e.getMessage());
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
    public void onMessage(String message) {
        // A null or empty server message falls back to a generic error string.
        ToastUtils.postToast(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.err) : message);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open email form; only from the option list does it leave for
        // language selection.
        if (emailContainer.getVisibility() == View.VISIBLE) resetLoginForm();
        else {
            startActivity(new Intent(activity, ActivitySelectLanguage.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_login_signup);
        setContentView(R.layout.activity_login_options);
        // Views must be bound before anything touches them, and the presenter receives this
        // activity as its view for callbacks.
        ButterKnife.bind(this);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loginPresenter = new OtpPresenter(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signs out the Google client only if this screen created one.
        if (googleSignInClient != null) googleSignInClient.signOut();
    }

    @OnClick({R.id.btn_google_login, R.id.btn_email_login, R.id.btn_mobile_login, R.id.btnSubmit, R.id.verifyOtp})
    public void onViewClicked(View view) {

        // A fresh bundle for each tap carries the login method for the analytics event.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.btn_google_login:
                // Progress stays visible until onActivityResult hides it.
                showProgress();
                firebaseAnalytics.setUserProperty("Login/SignUp", "Google");
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Google");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                googleSignInClient = GoogleSignIn.getClient(this, gso);
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;

            case R.id.btn_email_login:
                firebaseAnalytics.setUserProperty("Login/SignUp", "Email");
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Email");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainContainer, slide);
                // Only reveals the email form; no request is sent until btnSubmit is tapped.
                emailContainer.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_mobile_login:
                firebaseAnalytics.setUserProperty("Login/SignUp", "Mobile");
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Mobile");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                startActivity(new Intent(activity, ActivityUserLogin.class));
                // Mobile login continues on another screen, and this one is closed.
                finish();
                break;

            case R.id.btnSubmit:
                alternateEmail = tilEmail.getEditText().getText().toString().trim();
                // The input is trimmed before validation; an invalid or empty address only shows a
                // toast.
                if (EmailValidator.getInstance().isValid(alternateEmail)) {
                    CommonUtils.hideKeyboard(activity, tilEmail.getEditText());
                    // The domain is read now and captured by the dialog listener below.
                    String domain = AppPreferences.getDomain(activity);
                    // Clearing the OTP field means a resend starts with an empty code box.
                    tilOtp.getEditText().setText("");
                    DialogUtils.buildDialog(activity, DialogUtils.infoType,
                            getString(R.string.alternate_email_txt, alternateEmail),
                            getString(R.string.okay_action),
                            getString(R.string.cancel_action),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is sent only when the user confirms the address
                                    // in the dialog; cancel only dismisses it.
                                    loginPresenter.requestMailOtp(alternateEmail, domain, "1");
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    ToastUtils.postToast(getApplicationContext(), getString(R.string.enter_email));
                }
                break;

            case R.id.verifyOtp:
                // Before any OTP response has arrived, tapping verify only logs.
                if (sotpResponse != null) {
                    String expectedOtp = tilOtp.getEditText().getText().toString().trim();
                    // The server's OTP arrives encrypted and is decrypted with AesCrypto before it
                    // is compared with the typed value held in expectedOtp.
                    String systemGeneratedOtp = AesCrypto.decrypt(sotpResponse.getOtp());
                    if (TextUtils.isEmpty(expectedOtp)) {
                        ToastUtils.postToast(getApplicationContext(), getString(R.string.enter_otp));
                    } else if (!expectedOtp.equals(systemGeneratedOtp)) {
                        ToastUtils.postToast(getApplicationContext(), getString(R.string.otp_mismatch));
                    } else {
                        completeLogin();
                    }
                } else Log.d("ActivityLoginOptions", "sotpAlternateEmailResponse: SOTPPojo is null");
                break;
        }
    }

    /**
     * Used only by the Google path, which has already put the account email in alternateEmail.
     */
    private void sendAlternateEmailRequest() {
        String domain = AppPreferences.getDomain(activity);
        loginPresenter.requestMailOtp(alternateEmail, domain, "0");
    }

    @Override
    public void onMailOtpSent(JSONObject response) {
        Gson gson = new Gson();
        // The response JSON is parsed into SOTPPojo with Gson and stored before the status check,
        // so even a failed response replaces the previous one.
        sotpResponse = gson.fromJson(response.toString(), SOTPPojo.class);
        if (sotpResponse != null && sotpResponse.getStatus()) {
            // A non-empty OTP means the user must verify, so the button becomes resend and the OTP
            // form slides in. An empty OTP with a true status skips verification and completes
            // login directly.
            if (!TextUtils.isEmpty(sotpResponse.getOtp())) {
                btnSubmit.setText(getString(R.string.resend_otp));
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.LEFT);
                TransitionManager.beginDelayedTransition(emailContainer, slide);
                otpContainer.setVisibility(View.VISIBLE);
            } else completeLogin();
        } else Log.d("ActivityLoginOptions", "sotpAlternateEmailResponse: SOTPPojo is null");
    }

    private void completeLogin() {
        // Starts from the saved user, or a new one, so fields not set here keep their stored
        // values.
        UserModel userModel = AppPreferences.getUserData(activity);
        if (userModel == null) userModel = new UserModel();

        // The Google client, if one exists, is signed out once the login data has been taken.
        if (googleSignInClient != null) googleSignInClient.signOut();
        // When both an email id and a password are present, the user model is filled and account
        // setup starts. Otherwise only the domain aliases are saved, and user creation opens with
        // the alternate email.
        if (!TextUtils.isEmpty(sotpResponse.getEmailId()) && !TextUtils.isEmpty(sotpResponse.getPassword())) {
            userModel.setEmailId(sotpResponse.getEmailId());
            // The password and the domain alias arrive encrypted and are stored decrypted.
            userModel.setPassword(AesCrypto.decrypt(sotpResponse.getPassword()));
            userModel.setEmailAliases(sotpResponse.getAlias());
            userModel.setDomainAliases(AesCrypto.decrypt(sotpResponse.getDomainAlias()));
            String mobileNumber = sotpResponse.getMobileNumber();
            if (!TextUtils.isEmpty(mobileNumber)) {
                String countryCode = CountryDialCodes.matchDialCode(mobileNumber);
                userModel.setCountryCode(countryCode);
                // The matched dial code is cut off the front by its length. For example, a
                // 3-character code on a 13-character number leaves 10 characters, which are saved
                // only if not empty.
                mobileNumber = mobileNumber.substring(countryCode.length(), mobileNumber.length());
                if (!TextUtils.isEmpty(mobileNumber)) userModel.setMobileNumber(mobileNumber);
            }
            userModel.setAlternateEmailId(alternateEmail);
            // The auto-downgrading email is taken from AppUtils.getMatchingValue over the default
            // alias and the alias list.
            userModel.setAutoDowngradingEmail(AppUtils.getMatchingValue(sotpResponse.getDefualtAlias(), sotpResponse.getAlias()));
            AppPreferences.setUserData(activity, userModel);
            AccountSetupBasics.start(activity);
            finish();
        } else {
            userModel.setDomainAliases(AesCrypto.decrypt(sotpResponse.getDomainAlias()));
            AppPreferences.setUserData(activity, userModel);
            // Both branches finish this screen, so back cannot return to the login options.
            ActivityCreateUser.startWithAlternateEmail(activity, "action_create_with_cu1", alternateEmail);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like back, including closing the email form first.
        onBackPressed();
        return true;
    }
}
