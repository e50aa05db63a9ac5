/*
 * Runs the phone-number login screen: the user picks a country and enters a mobile number, plus an
 * STD code and landline when the checkbox is ticked. Submit validates this, saves it as a
 * UserModel in AppPreferences and starts presenter requests whose replies come back through the
 * MobileLoginView callbacks. A whitelisted number goes to an account lookup, which opens
 * AccountSetupBasics or ActivityCreateUser. Any other number gets an SMS OTP through
 * ActivityVerifyOtp or goes to ActivityVerifySMS, depending on its dial code. Later steps read the
 * number back from preferences, so the save has to happen before any request.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.adapter.CountryAdapter;
import com.melletix.k9.contract.MobileLoginView;
import com.melletix.k9.contract.MobileLoginRequests;
import com.melletix.k9.presenter.MobileLoginPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CountryDialCodes;
import com.melletix.k9.utility.LanguageUtils;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.Country;
import com.melletix.k9.utility.pojo.IntlPojo;
import com.melletix.k9.utility.pojo.SOTPPojo;
import com.melletix.k9.utility.pojo.WhiteListPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityUserLogin extends K9Activity implements MobileLoginView {

    /**
     * Set to this in onCreate and used as the Context for preferences, network checks and intents.
     */
    private ActivityUserLogin activity;
    @BindView(R.id.progress)
    RelativeLayout progress;
    /**
     * Dial code of the country selected in the spinner. Only the spinner's selection listener
     * writes it, and it stays null until the first selection is reported. It goes into the saved
     * UserModel and decides the OTP-or-SMS branch in onWhitelistChecked.
     */
    private String countryDialCode;

    /**
     * Created in onCreate with this activity as its view, so every result comes back through the
     * callback methods below.
     */
    private MobileLoginRequests presenter;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.chk_bsnl_user)
    CheckBox chkBsnlUser;
    @BindView(R.id.stdNumber)
    TextInputLayout stdNumber;
    @BindView(R.id.landlineNumber)
    TextInputLayout landlineNumber;
    @BindView(R.id.layoutBroadband)
    CardView layoutBroadband;
    @BindView(R.id.countrySpinner)
    Spinner countrySpinner;
    @BindView(R.id.mobileNumber)
    TextInputLayout mobileNumber;


    /**
     * Only the whitelist check is sent here, and onWhitelistChecked decides what follows. With no
     * network a toast is shown and nothing else happens.
     */
    private void requestOtp(String mobile) {

        if (CommonUtils.isNetworkConnected(activity))
            presenter.checkWhitelist(mobile);
        else ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.no_internet));
    }

    /**
     * Reads the mobile number back from the UserModel that saveUserDetails stored, not from the
     * text box. With the checkbox ticked the domain comes from K9's current language; otherwise
     * the domain saved in preferences is used. onWhitelistChecked repeats the same rule.
     */
    private void sendVerificationRequest() {

        String domain;
        if (chkBsnlUser.isChecked())
            domain = LanguageUtils.getDomainForLocale(K9.getLanguage());
        else domain = AppPreferences.getDomain(activity);

        if (CommonUtils.isNetworkConnected(activity))
            presenter.lookUpUserOfNumber(AppPreferences.getUserData(activity).getMobileNumber(), domain);
        else ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.no_internet));

    }

    /**
     * Builds a fresh UserModel from the three text fields and the selected dial code, then
     * overwrites the stored user data with it. STD and landline are stored as whatever text those
     * fields hold, even when the checkbox is not ticked.
     */
    private void saveUserDetails(View v) {

        CommonUtils.hideKeyboard(activity, v);

        String mobileNo = mobileNumber.getEditText().getText().toString().trim();
        UserModel userModel = new UserModel();
        userModel.setStdCode(stdNumber.getEditText().getText().toString().trim());
        userModel.setLandlineNumber(landlineNumber.getEditText().getText().toString().trim());
        userModel.setCountryCode(countryDialCode);
        userModel.setMobileNumber(mobileNo);
        AppPreferences.setUserData(activity, userModel);

        requestOtp(userModel.getMobileNumber());
    }

    /**
     * Asks for READ_PHONE_STATE with request code 10 when it is missing. When it is already held,
     * the IMEI preference is written with null at once, which is the same write
     * onRequestPermissionsResult makes after a grant.
     */
    private void requestPhoneStatePermission() {
        if (!PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
        } else {
            AppPreferences.setImeiNo(activity, null);
        }
    }
    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * The reply is parsed with Gson into SOTPPojo. On a true status, the parsed object goes to
     * ActivityVerifyOtp as the parcelable "data" extra, which that screen needs to check the
     * entered code. Otherwise the server's message is shown and the user stays here.
     */
    @Override
    public void onSmsOtpSent(JSONObject results) {
        SOTPPojo otpPojo = new Gson().fromJson(results.toString(), SOTPPojo.class);
        if (otpPojo != null && otpPojo.getStatus()) {
            Intent intent = new Intent(activity, ActivityVerifyOtp.class);
            intent.putExtra("data",otpPojo);
            startActivity(intent);
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), otpPojo.getMessage());
        }
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * When the reply has both an email id and a password, the password and domain alias are
     * decrypted with AesCrypto and the aliases and alternate email are copied. The
     * auto-downgrading email is AppUtils.getMatchingValue of the default alias against the alias
     * list, and then AccountSetupBasics opens. Otherwise only the decrypted domain alias is stored
     * and ActivityCreateUser opens with "action_create_with_cu". In both branches the user data is
     * saved before the next screen starts.
     */
    @Override
    public void onUserOfNumberLookedUp(JSONObject results) {
        IntlPojo intlPojo = new Gson().fromJson(results.toString(), IntlPojo.class);
        if(intlPojo != null && intlPojo.getStatus()){
            UserModel userModel = AppPreferences.getUserData(activity);
            if (!TextUtils.isEmpty(intlPojo.getEmailId()) && !TextUtils.isEmpty(intlPojo.getPassword())) {
                userModel.setEmailId(intlPojo.getEmailId());
                userModel.setPassword(AesCrypto.decrypt(intlPojo.getPassword()));
                userModel.setEmailAliases(intlPojo.getAlias());
                userModel.setDomainAliases(AesCrypto.decrypt(intlPojo.getDomainAlias()));
                userModel.setAlternateEmailId(intlPojo.getAlternateEmailId());
                userModel.setAutoDowngradingEmail(AppUtils.getMatchingValue(intlPojo.getDefualtAlias(), intlPojo.getAlias()));
                AppPreferences.setUserData(activity, userModel);
                AccountSetupBasics.start(activity);
                finish();
            } else {
                userModel.setDomainAliases(AesCrypto.decrypt(intlPojo.getDomainAlias()));
                AppPreferences.setUserData(activity, userModel);
                ActivityCreateUser.start(activity, "action_create_with_cu");
                finish();
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), intlPojo.getMessage());
        }
    }

    @Override
    public void onUpdateAnswered(JSONObject results, String arg) {

    }

    /**
     * Back leads to ActivityLoginOptions and closes this screen. onSupportNavigateUp sends the
     * toolbar arrow here as well.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(activity, ActivityLoginOptions.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        setTitle((getString(R.string.label_login_signup)));
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        presenter = new MobileLoginPresenter(this);
        final ArrayList<Country> countries = CountryDialCodes.loadCountries();

        countrySpinner.setAdapter(new CountryAdapter(countries));
        // The initial selection is the index CountryDialCodes finds for the SIM country.
        countrySpinner.setSelection(CountryDialCodes.indexOfSimCountry(activity, countries));
        // Each selection updates the dial code, the checkbox, the button label and the mobile
        // length limit together, so all four follow the current country.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                countryDialCode = countries.get(i).getDialCode();

                // The checkbox appears only for the +91 dial code, and only when
                // AppPreferences.isProviderLanguage is true.
                if (countries.get(i).getDialCode().equals("+91") && AppPreferences.isProviderLanguage(activity))
                    chkBsnlUser.setVisibility(View.VISIBLE);
                else {
                    // Unticking before hiding fires the checked listener, which collapses
                    // layoutBroadband. No hidden but ticked box can then force the STD and
                    // landline checks or the locale domain.
                    chkBsnlUser.setChecked(false);
                    chkBsnlUser.setVisibility(View.GONE);
                }

                // Priority dial codes get the OTP label and all others the SMS label, matching the
                // branch onWhitelistChecked takes for them.
                btnSubmit.setText(getString(CountryDialCodes.isPriorityDialCode(countries.get(i).getDialCode()) ? R.string.get_otp : R.string.send_sms));

                // The limit is 10 characters for +91 and 11 for any other code. With the minimum
                // of 10 in onViewClicked, a +91 number must be exactly 10 characters, while others
                // may be 10 or 11.
                mobileNumber.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(countries.get(i).getDialCode().equals("+91") ? 10 : 11)});
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Initial visibility depends only on the preference; the spinner listener then limits it
        // to +91 once a selection is reported.
        chkBsnlUser.setVisibility(AppPreferences.isProviderLanguage(activity) ? View.VISIBLE : View.GONE);
        chkBsnlUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking calls expandViewHeight on layoutBroadband with 300 and 390; unticking
                // animates its height to 0.
                if(b)
                    CommonUtils.expandViewHeight(layoutBroadband,300,390);
                else
                    CommonUtils.animateViewHeight(layoutBroadband,300,0);
            }
        });

        requestPhoneStatePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Starts as true and turns false at the first denied entry, so an empty grantResults array
        // counts as granted.
        boolean permissionGranted = true;
        for (int resultCode : grantResults) {
            if (resultCode == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                break;
            }
        }

        switch (requestCode) {
            // request code used by requestPhoneStatePermission()
            case 10:
                if (permissionGranted)
                    AppPreferences.setImeiNo(activity, null);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClicked(View v) {

        // The mobile number is checked first, and an empty value or one shorter than 10 characters
        // is rejected. Only when the checkbox is ticked are an STD code of at least 4 characters
        // and a landline of at least 7 required. Example: "9876543210" with the box ticked and STD
        // "011" stops at the STD check. Each failure shows one toast and saves nothing.
        String mobile = mobileNumber.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(mobile) || mobile.length() < 10) {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.error_mobile_no));
            return;
        }
        if (chkBsnlUser.isChecked()) {
            String stdCode = stdNumber.getEditText().getText().toString().trim();
            String landlineNo = landlineNumber.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(stdCode) || stdCode.length()<4)
                ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.error_STD_code));
            else if(TextUtils.isEmpty(landlineNo) || landlineNo.length()<7)
                ToastSnackbarHelper.postToast(getApplicationContext(),getString(R.string.error_landline_no));
            else saveUserDetails(v);
        } else saveUserDetails(v);
    }

    /**
     * A true whitelist status leads to the account lookup. Otherwise, a priority dial code gets a
     * server SMS OTP, whose reply arrives in onSmsOtpSent. Any other dial code opens
     * ActivityVerifySMS without a request.
     */
    @Override
    public void onWhitelistChecked(JSONObject results) {

        WhiteListPojo whiteListPojo = new Gson().fromJson(results.toString(), WhiteListPojo.class);
        if (whiteListPojo != null && whiteListPojo.getStatus()) {
            sendVerificationRequest();
        } else {
            UserModel userModel = AppPreferences.getUserData(activity);
            String domain;
            if (chkBsnlUser.isChecked()){
                 domain = LanguageUtils.getDomainForLocale(K9.getLanguage());}
            else {
                 domain = AppPreferences.getDomain(activity);
               }
            if (CountryDialCodes.isPriorityDialCode(countryDialCode))
                presenter.requestSmsOtp(userModel.getMobileNumber(), domain);
            else startActivity(new Intent(activity, ActivityVerifySMS.class));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Presenter messages are shown as a toast.
     */
    @Override
    public void onMessage(String result) {
        ToastSnackbarHelper.postToast(getApplicationContext(),result);
    }
}
