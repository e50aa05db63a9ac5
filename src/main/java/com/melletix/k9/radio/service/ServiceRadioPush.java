/*
 * Each incoming data push becomes one DBModel row, which is inserted into the received table. The
 * row is then wrapped as a ShowMsgPojo for both the notification and the activity it opens. The
 * row's id keys the PendingIntent, so separate messages get separate pending intents. The kind of
 * notification is chosen from fileurl: a non-wav file that downloads gets an image notification,
 * and everything else gets a text one.
 */
package com.melletix.k9.radio.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.datainfosys.datamail.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melletix.k9.radio.ActivityAllMessages;
import com.melletix.k9.radio.ActivityShowMessage;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.util.Map;

/**
 * The app's push receiver: the push service hands it each broadcast of a channel the signed-in
 * user is tuned to (grpnm, eid the sender, subject, msg, rt the reply type, time, and fileurl for
 * a picture or voice file). It stores the broadcast as a received message and notifies it, with
 * the reply, delete and share actions; tapping the notification opens the message. A picture is
 * downloaded first and shown in its notification; a voice file is downloaded when the message is
 * opened.
 */
public class ServiceRadioPush extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        UserModel user = AppPreferences.getUserData(this);
        // Pushes that arrive while no user is signed in are dropped, not stored.
        if (user == null) {
            return;
        }
        Map<String, String> push = remoteMessage.getData();
        // Absent for text-only broadcasts, and every use below tests it for null.
        String url = push.get("fileurl");
        String folder = Environment.getExternalStorageDirectory() + "/DataRadio_Received";
        // Takes the last path segment: a fileurl ending in /files/pic1.jpg gives pic1.jpg. A url
        // with no slash gives the whole url, because lastIndexOf returns -1 and adding 1 gives 0.
        String fileName = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        DBModel row = new DBModel();
        row.setSubject(push.get("subject"));
        row.setMessage(push.get("msg"));
        row.setGroupName(push.get("grpnm"));
        // The row is filed under the signed-in user's address. The sender's address goes in as the
        // reply address.
        row.setEmailId(user.getEmailId());
        row.setReplyEmailId(push.get("eid"));
        row.setReplyType(push.get("rt"));
        row.setMessageTime(push.get("time"));
        row.setFileUrl(url);
        // The local path is set before any file exists, so later code knows where a download
        // lands. An empty path means the message has no file.
        row.setFilePath(url == null ? "" : folder + "/" + fileName);
        row.setListType(ActivityAllMessages.LIST_TYPE_RECEIVER);
        DataGroupsDbHelper.getInstance(this).insertReceived(row);

        ShowMsgPojo message = ActivityAllMessages.toShowMsgPojo(row);
        Intent open = new Intent(this, ActivityShowMessage.class).putExtra("data", message).putExtra("dbModel", row)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is row.getId() read after the insert and cast from long to int, so
        // distinct ids give distinct pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) row.getId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A name ending in .wav marks a voice file, which is not downloaded here.
        boolean voice = url != null && url.endsWith(".wav");
        // If the image download fails, the else branch still posts a text notification.
        if (url != null && !voice && CommonUtils.downloadFile(url, fileName, folder)) {
            NotificationHelper.showImageNotification(this, row.getFilePath(), row.getGroupName(), row.getSubject(),
                    pendingIntent, message, "dataradio");
        } else {
            // The text falls back from the body to the voice label for a wav, then to the subject.
            // For example, an empty msg with fileurl a.wav shows the voice label.
            String text = !TextUtils.isEmpty(row.getMessage()) ? row.getMessage()
                    : voice ? getString(R.string.txt_msg_voicemessage) : row.getSubject();
            NotificationHelper.showTextNotificationWithIntent(this, row.getGroupName(), text, pendingIntent, "dataradio", 3,
                    message, NotificationHelper.NotificationType.TYPE_NORMAL);
        }
    }
}
