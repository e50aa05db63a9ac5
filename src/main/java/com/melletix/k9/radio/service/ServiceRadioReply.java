/*
 * Turns an asynchronous presenter call into blocking job work. onHandleWork starts the send, then
 * parks the worker thread on a one-count latch that the view callbacks release. onReplyMailSent
 * judges success from the JSON answer, and onMessage reports failures. Both count the latch down,
 * so whichever callback runs first ends the wait, and the timeout ends it if neither runs. The
 * notification id is kept in a field for the success callback to cancel.
 */
package com.melletix.k9.radio.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.datainfosys.datamail.R;
import com.melletix.k9.contract.RadioReplyView;
import com.melletix.k9.presenter.MailSendPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SendQueryPojo;
import com.melletix.k9.utility.pojo.ShowMsgPojo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reply action of a received radio message's notification, enqueued by
 * RadioDeleteReplyShareReceiver: mails the typed text ("TXT") to the message's sender under the
 * message's subject, through the send-mail path (MailSendPresenter) as the reply screen does, and
 * takes the notification away once the mail is sent.
 */
public class ServiceRadioReply extends JobIntentService implements RadioReplyView {

    private static final int JOB_ID = 7103;
    /** The reply is answered on the main thread; the job waits for it at most this long. */
    private static final long ANSWER_TIMEOUT_SECONDS = 60;

    /**
     * Made fresh for each job and shared between the worker thread that waits and the callback
     * that counts down.
     */
    private CountDownLatch answered;
    /**
     * Set before the send and read by onReplyMailSent.
     */
    private int notificationId;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServiceRadioReply.class, JOB_ID, work);
    }

    /** Runs on a worker thread and returns once the server has answered. */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ShowMsgPojo message = intent.getParcelableExtra("pojo");
        String text = intent.getStringExtra("TXT");
        UserModel user = AppPreferences.getUserData(this);
        // An empty text, a missing message or a signed-out user ends the job without sending.
        if (message == null || user == null || TextUtils.isEmpty(text)) {
            return;
        }
        notificationId = intent.getIntExtra(NotificationHelper.NOTIFY_ID_KEY, -1);
        // Created before the send, so a fast answer always finds a latch to count down.
        answered = new CountDownLatch(1);
        // The reply goes to the message's email id. The user's own address and password go with it
        // as the sender's credentials.
        new MailSendPresenter(this).sendMailMessage(user.getEmailId(), user.getPassword(), message.getEmailId(),
                message.getSubject(), text);
        try {
            // The result of await is ignored. After a timeout the job simply ends and the
            // notification stays.
            answered.await(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt status is restored so the calling framework can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onReplyMailSent(String response) {
        SendQueryPojo answer = null;
        try {
            // A response that is not valid JSON, or a null response, leaves answer null and leads
            // to the error toast.
            answer = new Gson().fromJson(response, SendQueryPojo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The same test of success as the reply screen's.
        if (answer != null && (answer.getStatus() || "SUCCESS".equalsIgnoreCase(answer.getResponse()))) {
            AppUtils.cancelNotification(getApplicationContext(), notificationId);
            ToastSnackbarHelper.postToast(getApplicationContext(), "Reply successfully sent.");
        } else {
            // Shows the server's message when it has one, otherwise the generic error. onMessage
            // also counts the latch down, and the second countDown below then has no effect.
            onMessage(answer != null && !TextUtils.isEmpty(answer.getMessage()) ? answer.getMessage() : getString(R.string.err));
        }
        // Releases the worker thread waiting in onHandleWork.
        answered.countDown();
    }

    @Override
    public void onMessage(String message) {
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
        answered.countDown();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
