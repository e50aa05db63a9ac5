package com.melletix.k9.radio.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;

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

    private static final int JOB_ID = 7102;
    private static final String FILE_PROVIDER_AUTHORITY = "com.datainfosys.datamail.provider";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServiceRadioDelete.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ShowMsgPojo message = intent.getParcelableExtra("pojo");
        if (message == null) {
            return;
        }
        if ("DEL".equals(intent.getStringExtra("ACT"))) {
            DataGroupsDbHelper.getInstance(this).deleteReceivedById(message.getId());
            AppUtils.cancelNotification(this, intent.getIntExtra(NotificationHelper.NOTIFY_ID_KEY, -1));
        } else if ("SHR".equals(intent.getStringExtra("ACT"))) {
            share(message, intent.getStringExtra("MESSAGE"));
        }
    }

    private void share(ShowMsgPojo message, String notificationText) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, message.getSubject());
        String filePath = message.getFilePath() != null ? message.getFilePath().trim() : "";
        if (!filePath.isEmpty() && new File(filePath).exists()) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), FILE_PROVIDER_AUTHORITY, new File(filePath));
            String mimeType = AppUtils.getMimeType(filePath);
            send.setType(!TextUtils.isEmpty(mimeType) ? mimeType : filePath.endsWith(".wav") ? "audio/*" : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, !TextUtils.isEmpty(message.getMessage()) ? message.getMessage() : notificationText);
        }
        Intent chooser = Intent.createChooser(send, getString(R.string.share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooser);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
