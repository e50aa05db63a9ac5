/*
 * Collects an alternate address for the stored user, either from the account picked in a Google
 * sign-in or from a validated text field that slides up on demand. Both routes set emailAddress
 * and call submitAlternateEmail, which pairs it with the stored user's primary address and hands
 * both to FindEidPresenter. The presenter answers through the AlternateEmailView callbacks, and a
 * successful response updates the stored user and reopens the message list. emailAddress is shared
 * state and must still hold the submitted value when onAlternateEmailSet runs, because that value
 * is what gets saved.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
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
import com.melletix.k9.K9;
import com.melletix.k9.contract.AlternateEmailView;
import com.melletix.k9.contract.AlternateEmailRequests;
import com.melletix.k9.presenter.FindEidPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONObject;

/**
 * Adds an alternate address to the signed-in user. The address comes either from a Google sign-in
 * or from typed input. The presenter sends it, and the result comes back through onAlternateEmailSet.
 */
public class ActivityAlternateEmail extends K9Activity implements AlternateEmailView {

    @BindView(R.id.btn_email_login)
    Button btnEmailLogin;
    @BindView(R.id.btn_google_login)
    Button btnGoogleLogin;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.til_email)
    TextInputLayout tilEmail;
    @BindView(R.id.mainContainer)
    FrameLayout mainContainer;
    @BindView(R.id.email_container)
    LinearLayout emailContainer;
    private Activity activity;
    private AlternateEmailRequests presenter;
    private FirebaseAnalytics analytics;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent;
     * onActivityResult matches it to pick out that result.
     */
    private int requestCode = 2222;
    /**
     * Holds the last address submitted; onAlternateEmailSet reads it again when it saves a
     * successful result.
     */
    private String emailAddress;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityAlternateEmail.class));
    }

    /**
     * Reverses the reveal done for the email button: slides the input container out, hides the
     * keyboard and empties the field so a later reveal starts blank.
     */
    private void hideEmailInput() {
        Slide transition = new Slide();
        transition.setSlideEdge(Gravity.BOTTOM);
        TransitionManager.beginDelayedTransition(mainContainer, transition);
        emailContainer.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(activity, tilEmail.getEditText());
        tilEmail.getEditText().setText("");
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled; that case is only logged,
     * so nothing is submitted and the user stays on this screen.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            emailAddress = account.getEmail();
            submitAlternateEmail();
        } catch (ApiException e) {
            Log.d("ActivityAttachWithGoogl", "handleSignInResult: " + e.getMessage());
        }
    }

    /**
     * Sends the primary address from the stored user data as the first argument and emailAddress
     * as the alternate. When there is no stored user data, the user is logged out instead of the
     * address being submitted.
     */
    private void submitAlternateEmail() {
        UserModel userModel = AppPreferences.getUserData(activity);
        if (userModel != null) {
            String emailAddressO = userModel.getEmailId();
            presenter.setAlternateEmail(emailAddressO, emailAddress);
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAlternateEmailSet(JSONObject toJsonObject) {
        // A null response is ignored entirely: it brings no toast, no navigation and no sign-out.
        if (toJsonObject != null) {

            String msg = toJsonObject.optString("msg");
            boolean status = toJsonObject.optBoolean("status");
            // On success the stored user gets the alternate address, and the message list starts
            // with FLAG_ACTIVITY_CLEAR_TOP, which closes this screen and any other activities
            // above an existing message list in the task.
            if (status) {

                UserModel userModel = AppPreferences.getUserData(activity);
                userModel.setAlternateEmailId(emailAddress);
                AppPreferences.setUserData(activity, userModel);

                Intent i = new Intent(activity, MessageList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            // The toast follows success and failure alike, and it falls back to the generic error
            // text when the response has no msg.
            ToastSnackbarHelper.postToast(getApplicationContext(), TextUtils.isEmpty(msg) ? getString(R.string.err) : msg);
            // The Google client exists only after the Google button was used; signing it out ends
            // that Google session once the response is handled.
            if (googleSignInClient != null)
                googleSignInClient.signOut();
        }
    }

    @Override
    public void onMessage(String message) {
        if (!TextUtils.isEmpty(message))
            ToastSnackbarHelper.postToast(getApplicationContext(), message);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress shown by the Google button is hidden for any returning result, including a
        // failed sign-in.
        hideProgress();
        if (requestCode == this.requestCode) {
            // Handle the result of the sign-in Intent
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onBackPressed() {
        // When the email input is open, back only closes it, and a second back finishes the
        // activity.
        if (emailContainer.getVisibility() == View.VISIBLE)
            hideEmailInput();
        else
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attach_with_google);
        ButterKnife.bind(this);

        activity = this;

        setTitle(R.string.alternate_email_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter = new FindEidPresenter(this);
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @OnClick({R.id.btn_google_login, R.id.btn_email_login, R.id.btnSubmit})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_google_login:
                // The progress indicator stays visible until onActivityResult runs.
                showProgress();
                // Each button records the chosen method as a user property and logs a 'login'
                // analytics event with a 'method' parameter.
                analytics.setUserProperty("Alternate email", "Google");
                bundle.putString("method", "Google");
                analytics.logEvent("login", bundle);
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                googleSignInClient = GoogleSignIn.getClient(this, gso);
                startActivityForResult(googleSignInClient.getSignInIntent(), requestCode);
                break;
            case R.id.btn_email_login:
                analytics.setUserProperty("Alternate email", "Email");
                bundle.putString("method", "Email");
                analytics.logEvent("login", bundle);
                Slide transition = new Slide();
                transition.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainContainer, transition);
                emailContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSubmit:
                // The typed address is trimmed and must pass the Apache Commons email validator
                // before anything is sent; otherwise a toast asks for an address.
                emailAddress = tilEmail.getEditText().getText().toString().trim();
                if (EmailValidator.getInstance().isValid(emailAddress)) {
                    CommonUtils.hideKeyboard(activity, tilEmail.getEditText());
                    submitAlternateEmail();
                } else
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.enter_email));
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so an open email input is closed first.
        onBackPressed();
        return true;
    }
}
