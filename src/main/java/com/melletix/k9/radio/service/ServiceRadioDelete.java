/*
 * Runs notification actions off the main thread as JobIntentService work. enqueueWork queues an
 * intent under a fixed job id, and onHandleWork reads the action from it. For a delete it goes to
 * the database and cancels the notification. For a share it calls share, which builds a share
 * intent and starts a chooser from the service context.
 */
package com.melletix.k9.radio.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.datainfosys.datamail.R;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.io.File;

/**
 * The delete and share actions of a received radio message's notification, enqueued by
 * RadioDeleteReplyShareReceiver with the message as "pojo" (ShowMsgPojo): "ACT" "DEL" deletes the
 * message from tb_received and takes its notification away; "SHR" shares it, as its file when it
 * has one, otherwise as its subject and text ("MESSAGE", the notification's text, when the
 * message has none).
 */
public class ServiceRadioDelete extends JobIntentService {

    /**
     * Must stay the same for every enqueue of this class.
     */
    private static final int JOB_ID = 7102;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServiceRadioDelete.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ShowMsgPojo message = intent.getParcelableExtra("pojo");
        // Without the message there is nothing to delete or share, so the work ends quietly.
        if (message == null) {
            return;
        }
        if ("DEL".equals(intent.getStringExtra("ACT"))) {
            DataGroupsDbHelper.getInstance(this).deleteReceivedById(message.getId());
            // The notification id must travel in the same work intent, or the wrong notification
            // (or none) is cancelled.
            AppUtils.cancelNotification(this, intent.getIntExtra(NotificationHelper.NOTIFY_ID_KEY, -1));
        } else if ("SHR".equals(intent.getStringExtra("ACT"))) {
            share(message, intent.getStringExtra("MESSAGE"));
        }
    }

    private void share(ShowMsgPojo message, String notificationText) {
        // A null path becomes empty, and surrounding spaces are trimmed before the existence
        // check.
        String filePath = message.getFilePath() != null ? message.getFilePath().trim() : "";
        // file stays null when the path is empty or names nothing on disk, for example a file that
        // was never downloaded. Then only text is shared.
        File file = !filePath.isEmpty() && new File(filePath).exists() ? new File(filePath) : null;
        Intent send = AppUtils.radioShareIntent(getApplicationContext(), message.getSubject(), file,
                !TextUtils.isEmpty(message.getMessage()) ? message.getMessage() : notificationText);
        Intent chooser = Intent.createChooser(send, getString(R.string.share));
        // Starting an activity from a service context needs NEW_TASK, because there is no calling
        // activity task to join.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooser);
        } catch (RuntimeException e) {
            // A failed start is only logged, and the user sees nothing.
            e.printStackTrace();
        }
    }
}
