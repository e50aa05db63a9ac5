/*
 * Lets a signed-in user answer a channel message by mail. onCreate loads the user, or logs out if
 * there is none, then reads the message from the launching Intent under "data" and fills in the
 * title and subject. Submit checks both fields and the network, then appends a quoted summary of
 * the original to the typed text. It passes the result to MailSendPresenter with the user's
 * credentials and the original sender's address. The presenter is handed this activity as its
 * RadioReplyView, and the view methods below toggle the spinner, show messages and read the send
 * response.
 */
package com.melletix.k9.radio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.contract.SendMailRequests;
import com.melletix.k9.contract.RadioReplyView;
import com.melletix.k9.presenter.MailSendPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SendQueryPojo;
import com.melletix.k9.utility.pojo.ShowMsgPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

public class ActivityReplyRadioMsg extends K9Activity implements RadioReplyView {
    private UserModel user;
    private Activity activity;
    /**
     * Stays null when there is no user or the Intent has no "data" extra; sendReply and
     * prefillSubject check for this.
     */
    private ShowMsgPojo pendingMessage;

    @BindView(R.id.et_subject)
    TextInputLayout etSubject;
    @BindView(R.id.et_message)
    TextInputLayout etMessage;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.progress)
    RelativeLayout progress;

    private SendMailRequests presenter;

    /**
     * Needs pendingMessage to be non-null; its only caller, sendReply, checks that first.
     */
    private String buildQuotedBody(String message) {
        String reply;
        // Trace for text "a|b|Hi": the quoted part becomes "Hi". With no '|', lastIndexOf gives
        // -1, so the substring starts at 0 and keeps the whole text.
        if (!TextUtils.isEmpty(pendingMessage.getMessage())) {
            // only the text after the last '|' is the original message
            String original = pendingMessage.getMessage().substring(pendingMessage.getMessage().lastIndexOf('|') + 1);
            reply = new StringBuilder()
                    .append("<br/><br/><br/>")
                    .append("Subject : " + pendingMessage.getSubject())
                    .append("<br/>" + "Channel Name : " + pendingMessage.getGroupName())
                    .append("<br/>" + "Date : " + CommonUtils.formatTimestamp(pendingMessage.getTime()))
                    .append("<br/>" + "Message : " + original)
                    .toString();
        } else {
            // With no text, the file path picks the label: a non-empty path not ending in ".wav"
            // gives the picture-message string; an empty path or a ".wav" path gives the
            // voice-message string.
            String original = !TextUtils.isEmpty(pendingMessage.getFilePath()) && !pendingMessage.getFilePath().endsWith(".wav") ? getString(R.string.txt_msg_picmessage) : getString(R.string.txt_msg_voicemessage);
            reply = new StringBuilder()
                    .append("<br/><br/><br/>")
                    .append("Subject : " + pendingMessage.getSubject())
                    .append("<br/>" + "Channel Name : " + pendingMessage.getGroupName())
                    .append("<br/>" + "Date : " + CommonUtils.formatTimestamp(pendingMessage.getTime()))
                    .append("<br/>" + "Message : " + original)
                    .toString();
        }
        // The user's own text comes first, then three HTML breaks and the Subject, Channel Name,
        // Date and Message lines.
        return message + reply;
    }

    private void sendReply(String subject, String message) {
        // Connectivity is checked first, so an offline user sees the no-internet toast even when
        // pendingMessage is null.
        if (CommonUtils.isNetworkConnected(activity)) {
            if (pendingMessage == null) {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.err));
                return;
            }
            message = buildQuotedBody(message);
            // Mail goes from the stored account, sent with its password, to the email id carried
            // on the original message.
            presenter.sendMailMessage(user.getEmailId(), user.getPassword(), pendingMessage.getEmailId(), subject, message);
        } else
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
    }

    /**
     * Sets the title to "<group name> Reply", copies the original subject into the field and puts
     * the cursor after its last character.
     */
    private void prefillSubject() {
        if (pendingMessage != null) {
            setTitle(pendingMessage.getGroupName() + " Reply");
            etSubject.getEditText().setText(pendingMessage.getSubject());
            etSubject.getEditText().setSelection(pendingMessage.getSubject().length());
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
    public void onReplyMailSent(String string) {
        // Gson returns null for empty input, which the next check treats as failure.
        SendQueryPojo response = new Gson().fromJson(string, SendQueryPojo.class);
        // Either a true status or a response of "SUCCESS" in any case counts as sent. For example,
        // status false with response "success" still closes the screen. Otherwise the server's
        // message is shown if it has one, and a generic error if not.
        if (response == null || !(response.getStatus() || (!TextUtils.isEmpty(response.getResponse()) && response.getResponse().equalsIgnoreCase("SUCCESS")))) {
            ToastSnackbarHelper.postToast(getApplicationContext(), response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.err));
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), "Reply successfully sent.");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly, with no confirmation and no check for unsent text.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_radio_msg);
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        activity = this;
        presenter = new MailSendPresenter(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If this is null, the Intent is never read and pendingMessage stays null.
        user = AppPreferences.getUserData(activity);
        if (user != null) {
            if (getIntent() != null)
                pendingMessage = getIntent().getParcelableExtra("data");
            prefillSubject();
        } else
            K9.logoutUser(activity, true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String subject = etSubject.getEditText().getText().toString().trim(),
                message = etMessage.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(message)) {
            // When both fields are empty, only the subject error is shown.
            if (TextUtils.isEmpty(subject))
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.radio_subject_err));
            else
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.radio_msg_err));
        } else
            sendReply(subject, message);
    }

    @Override
    public void onMessage(String string) {
        ToastSnackbarHelper.postToast(getApplicationContext(), string);
    }
}
