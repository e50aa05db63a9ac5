/*
 * Screen for choosing a user name and domain for a new mail address. onCreate loads the stored
 * user model and fills the domain spinner. The button checks the input and connectivity, then
 * hands the request to UserCreatePresenter, which reports back through the CreateUserView methods:
 * progress show and hide, messages, and onUserCreated with the server's JSON. On success the
 * returned address, password and aliases are merged into the stored user model before account
 * setup starts. Back and Up always go to the login options screen.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.contract.CreateUserView;
import com.melletix.k9.contract.CreateUserRequests;
import com.melletix.k9.presenter.UserCreatePresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.IntlPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Creates the mail address of a user the server doesn't know yet: a user name and one of the
 * domains the server offered (the stored domain aliases). "action_create_with_cu" creates it for
 * the stored mobile number (flag cu), "action_create_with_cu1" for the alternate e-mail address
 * (flag cu1). The created user is stored and the account set up.
 */
public class ActivityCreateUser extends K9Activity implements CreateUserView {

    private static final String ACTION_CREATE_WITH_CU1 = "action_create_with_cu1";
    private static final String EXTRA_ALTERNATE_EMAIL = "alternateEmail";

    @BindView(R.id.userName)
    TextInputLayout userName;
    @BindView(R.id.domainSpinner)
    Spinner domainSpinner;
    @BindView(R.id.btnCreateUser)
    Button btnCreateUser;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * The activity itself, kept as the context for preferences, toasts and navigation.
     */
    private Activity activity;
    private CreateUserRequests presenter;
    private UserModel userModel;
    /**
     * Defaults to an empty string so the equals checks never see null; any action other than
     * ACTION_CREATE_WITH_CU1 takes the mobile-number path.
     */
    private String action = "";
    /**
     * Null when the screen was opened with start instead of startWithAlternateEmail.
     */
    private String alternateEmail;

    public static void start(Activity context, String action) {
        Intent intent = new Intent(context, ActivityCreateUser.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    public static void startWithAlternateEmail(Activity context, String action, String alternateEmail) {
        Intent intent = new Intent(context, ActivityCreateUser.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_ALTERNATE_EMAIL, alternateEmail);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        // Binding must follow setContentView, because the views it looks up only exist after the
        // layout is inflated.
        ButterKnife.bind(this);
        setTitle(R.string.label_create_user);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new UserCreatePresenter(this);
        userModel = AppPreferences.getUserData(activity);
        // With no stored user the model is empty, so the mobile, STD-code and landline values sent
        // later may be null.
        if (userModel == null) userModel = new UserModel();
        if (!TextUtils.isEmpty(getIntent().getAction())) action = getIntent().getAction();
        alternateEmail = getIntent().getStringExtra(EXTRA_ALTERNATE_EMAIL);

        // The domains offered are the stored domain aliases, comma separated; without any, the
        // domain of the chosen language.
        ArrayList<String> domains = CommonUtils.splitToList(userModel.getDomainAliases());
        // For example, stored aliases "a.com,b.com" offer two domains; with none stored, the
        // single entry is the domain from AppPreferences.getDomain.
        if (domains.isEmpty()) domains.add(AppPreferences.getDomain(activity));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, domains);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        domainSpinner.setAdapter(adapter);
    }

    @OnClick(R.id.btnCreateUser)
    public void onViewClicked(View view) {
        // The name is trimmed first, so input of only spaces counts as empty and shows the error
        // toast.
        String name = userName.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.error_user_name));
            return;
        }
        CommonUtils.hideKeyboard(activity, userName.getEditText());
        String domain = (String) domainSpinner.getSelectedItem();
        // Without a network only a toast is shown and no request is sent.
        if (!CommonUtils.isNetworkConnected(activity))
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        else if (action.equals(ACTION_CREATE_WITH_CU1))
            presenter.createUserForAlternateEmail(name, alternateEmail, domain);
        else
            presenter.createUserForMobile(name, userModel.getMobileNumber(), domain, userModel.getStdCode(), userModel.getLandlineNumber());
    }

    @Override
    public void onUserCreated(JSONObject response) {
        // The whole JSON response is mapped onto IntlPojo with Gson.
        IntlPojo pojo = new Gson().fromJson(response.toString(), IntlPojo.class);
        // Success needs a non-null result, a true status and a non-empty address; anything else
        // goes to the error branch.
        if (pojo != null && pojo.getStatus() && !TextUtils.isEmpty(pojo.getEmailId())) {
            userModel.setEmailId(pojo.getEmailId());
            // The password arrives encrypted and is decrypted with AesCrypto before it is put in
            // the user model.
            userModel.setPassword(AesCrypto.decrypt(pojo.getPassword()));
            userModel.setEmailAliases(pojo.getAlias());
            // For the alternate-address flow the address the user entered is kept; otherwise the
            // server's alternate address is used.
            userModel.setAlternateEmailId(action.equals(ACTION_CREATE_WITH_CU1) ? alternateEmail : pojo.getAlternateEmailId());
            // The auto-downgrading address comes from AppUtils.getMatchingValue, given the default
            // alias and the alias list.
            userModel.setAutoDowngradingEmail(AppUtils.getMatchingValue(pojo.getDefualtAlias(), pojo.getAlias()));
            // The user data and the sign-up flag are saved before AccountSetupBasics starts, and
            // this screen finishes so Back cannot return to it.
            AppPreferences.setUserData(activity, userModel);
            AppPreferences.setSignUpDone(activity, true);
            AccountSetupBasics.start(activity);
            finish();
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(),
                    pojo == null || TextUtils.isEmpty(pojo.getMessage()) ? getString(R.string.err) : pojo.getMessage());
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
        ToastSnackbarHelper.postToast(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.err) : message);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it always opens login options and finishes
        // this screen.
        startActivity(new Intent(activity, ActivityLoginOptions.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed, so both lead to the same screen.
        onBackPressed();
        return true;
    }
}
