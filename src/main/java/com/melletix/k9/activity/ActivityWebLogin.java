/*
 * Shows a one-time code for web login. The generate button, or an intent with the auto extra set,
 * makes onViewClicked ask WebLoginCodePresenter for a code using the stored email and mobile
 * number. onWebLoginCodeReceived decrypts the reply and hands the code to showOtp, which disables
 * the button and starts a timer that closes the screen when it finishes. onNewIntent clears that
 * state with resetOtpView and may request a fresh code, so a running instance can be reused.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.contract.WebLoginCodeView;
import com.melletix.k9.contract.WebLoginCodeRequests;
import com.melletix.k9.presenter.WebLoginCodePresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CustomTimerView;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebLogin extends K9Activity implements WebLoginCodeView {
    @BindView(R.id.text_heading)
    TextView textHeading;
    @BindView(R.id.text_code)
    TextView textCode;
    @BindView(R.id.timerView)
    CustomTimerView timerView;
    @BindView(R.id.button_generate_code)
    Button buttonGenerateCode;
    @BindView(R.id.text_heading_)
    TextView textHeading1;
    @BindView(R.id.codeView)
    RelativeLayout codeView;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.text_after_code)
    TextView textAfterCode;
    @BindView(R.id.codeLayout)
    RelativeLayout codeLayout;
    private WebLoginCodeRequests presenter;
    private Activity activity;
    /**
     * Value of the auto extra; when true a code is requested as soon as the screen opens or
     * receives a new intent.
     */
    private boolean autoLogin;

    public static void launch(Context context, boolean isAuto) {
        Intent intent = new Intent(context, ActivityWebLogin.class);
        intent.putExtra("auto", isAuto);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showOtp(String otp) {
        // The button stays disabled while the code is shown, and when the timer finishes the
        // screen closes.
        buttonGenerateCode.setEnabled(false);
        codeView.setVisibility(View.VISIBLE);
        textAfterCode.setVisibility(View.VISIBLE);
        textHeading1.setVisibility(View.GONE);
        textCode.setText(otp);
        timerView.startTimer();
        timerView.setListener(new CustomTimerView.TimerListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    /**
     * Undoes showOtp and detaches the timer listener so an earlier countdown cannot close the
     * screen.
     */
    private void resetOtpView() {
        buttonGenerateCode.setEnabled(true);
        codeView.setVisibility(View.GONE);
        textAfterCode.setVisibility(View.GONE);
        textHeading1.setVisibility(View.VISIBLE);
        if (timerView != null) {
            timerView.stopTimer();
            timerView.setListener(null);
        }
    }

    private void generateIfAuto() {
        if (autoLogin) buttonGenerateCode.performClick();
    }

    // Builds the heading: bold link, bold coloured word and a trailing click icon.
    private void showAutoLoginLink() {
        String url = getString(R.string.auto_login_link);
        // Part one ends with a space and part two is wrapped as a space, part two, two spaces, so
        // the tail of the string has fixed offsets from the end.
        String pass1 = getString(R.string.auto_login_part_one) + " ";
        String pass2 = " " + getString(R.string.auto_login_part_two) + "  ";
        String textString = pass1 + url + pass2;
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(textString);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6436d2"));
        ImageSpan iconSpan = new ImageSpan(this, R.drawable.ic_auto_login_click);

        // Bold covers exactly the link text between part one and the space after it.
        ssBuilder.setSpan(styleSpan, pass1.length(), pass1.length() + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Offsets from the end: with a 40-character string, bold and colour cover indices 35 to
        // 37, the last three characters of part two, and the icon replaces index 39, the final
        // space.
        ssBuilder.setSpan(styleSpan, textString.length() - 5, textString.length() - 5 + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(foregroundColorSpan, textString.length() - 5, textString.length() - 5 + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(iconSpan, textString.length() - 1, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textHeading.setText(ssBuilder);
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
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
    }

    @Override
    public void onWebLoginCodeReceived(JSONObject response) {
        if (response != null) {
            try {
                // The reply carries encrypted JSON in its var field; status must be true and otp
                // non-empty before anything is shown, and a malformed payload is only logged.
                JSONObject jsonObject = new JSONObject(AesCrypto.decrypt(response.optString("var")));
                if (jsonObject.optBoolean("status") && !TextUtils.isEmpty(jsonObject.optString("otp"))) {
                    showOtp(jsonObject.optString("otp"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Stops the countdown so its listener cannot fire after leaving.
        if (timerView != null) timerView.stopTimer();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        setTitle(R.string.label_web_login);

        // Binding must come before the performClick below, which needs the bound button and its
        // listener.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity = this;
        showAutoLoginLink();
        presenter = new WebLoginCodePresenter(this);

        if (getIntent() != null && getIntent().getExtras() != null) {

            autoLogin = getIntent().getExtras().getBoolean("auto");
            // Simulates a tap, so the bound listener calls onViewClicked and a code is requested
            // at once.
            if (autoLogin) buttonGenerateCode.performClick();
        }

    }

    @OnClick(R.id.button_generate_code)
    public void onViewClicked() {
        if (CommonUtils.isNetworkConnected(activity)) {
            UserModel userModel = AppPreferences.getUserData(activity);
            if (userModel != null) {
                presenter.requestWebLoginCode(userModel.getEmailId(),
                        userModel.getMobileNumber());
            } else {
                // Without a stored user the session is ended through K9.logoutUser instead of
                // requesting a code.
                K9.logoutUser(activity, true);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        autoLogin = intent.getExtras().getBoolean("auto");
        // Reset before generating so a new code replaces any code and timer from the previous
        // intent.
        resetOtpView();
        generateIfAuto();

    }
}
