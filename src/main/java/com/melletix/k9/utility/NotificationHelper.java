/*
 * Builds and posts the app's notifications. createNotificationChannels registers the "dataradio",
 * "datamail" and "Datamail_Low_Priority" channels on Android O and later, and the other methods
 * expect one of those ids as their channel argument. Plain text alerts get random ids and are
 * grouped under a fixed summary. Radio messages, text or image, get Reply, Delete and Share
 * actions that broadcast to RadioDeleteReplyShareReceiver with the message object attached. A
 * persistent quick-actions bar offers shortcuts into the app. The fixed ids 82, 85, 1505 and
 * 159999 each hold at most one notification at a time, so a new post replaces the old.
 */
package com.melletix.k9.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityWebLogin;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.setup.Prefs;
import com.melletix.k9.receivers.RadioDeleteReplyShareReceiver;
import com.melletix.k9.secretkeeper.ActivitySKLogin;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class NotificationHelper {

    /**
     * Log tag for every FileLogger.debug call in this class.
     */
    public static final String TAG = "com.melletix.k9.utility.o";
    /**
     * REPLY_TEXT_KEY names the RemoteInput whose typed text goes with the Reply broadcast.
     * NOTIFY_ID_KEY is the extra carrying the notification id in every action intent, so the
     * broadcast identifies which notification it came from.
     */
    public static String REPLY_TEXT_KEY = "key_text_reply";
    public static String NOTIFY_ID_KEY = "key_notify_id";

    public static void createNotificationChannels(Context _context) {
        FileLogger.getInstance();
        // Channels exist only from Android O; on older versions nothing is registered and
        // NotificationCompat ignores the channel id given to its builder. Calling this more than
        // once is allowed, since creating a channel with an existing id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "dataradio";
            String channelName = "Data Radio";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel dataradioChannel = new NotificationChannel(channelId, channelName, importance);
            dataradioChannel.setDescription("Data Radio Notifications");

            String channelId_dataMail = "datamail";
            String channelName_dataMail = "DataMail";
            int importance_dataMail = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel datamailChannel = new NotificationChannel(channelId_dataMail, channelName_dataMail, importance_dataMail);
            datamailChannel.setDescription("DataMail Notifications");

            // Low-importance channel used for the group summary, the sync notification and the
            // quick-actions bar, so on O and later these do not alert like the default-importance
            // channels.
            String channelId_dataMail4 = "Datamail_Low_Priority";
            String channelName_dataMail4 = "Datamail_Low_Priority";
            int importance_dataMail4 = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel datamailChannel4 = new NotificationChannel(channelId_dataMail4, channelName_dataMail4, importance_dataMail4);
            datamailChannel4.setDescription("Summary group");

            // Register the channel with the system

            NotificationManager notificationManager =
                    (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(dataradioChannel);
            notificationManager.createNotificationChannel(datamailChannel);
            notificationManager.createNotificationChannel(datamailChannel4);
        }
    }

    // Summary notification that groups the individual notifications of a group
    private static NotificationCompat.Builder buildLowPriorityBuilder(Context context, String notificationChannel, String summary) {
        // Always built on the low-priority channel. Its second argument becomes the group key;
        // callers pass "datamail_notif", making this the summary of notifications grouped under
        // that key. The content intent wraps an empty Intent under request code 1.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Datamail_Low_Priority");
        mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary)).setContentTitle(context.getString(R.string.app_name)).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND).setContentIntent(PendingIntent.getActivity(context, 1, new Intent(), PendingIntent.FLAG_IMMUTABLE)).setGroupSummary(true).setContentText("Datamail Notifications").setGroup(notificationChannel);
        return mBuilder;
    }

    /**
     * Fallback for devices below Jelly Bean, reached only from showImageNotification: it draws
     * title, text and bitmap into the view_notif_big_picture layout with no action buttons. The
     * fixed id 85 makes each new one replace the previous; a null bitmap only logs and posts
     * nothing.
     */
    private static void showBigPictureNotification(Context _context, Bitmap bmp, PendingIntent intent, String title, String text, FileLogger logger) {
        if (bmp != null) {
            RemoteViews notificationView = new RemoteViews(_context.getPackageName(), R.layout.view_notif_big_picture);
            final int notificationId = 85;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContent(notificationView);

            notificationView.setTextViewText(R.id.text, title);
            notificationView.setTextViewText(R.id.text1, text);
            notificationView.setImageViewBitmap(R.id.imageView, bmp);

            // sets Notification Manager
            NotificationManager notificationManager =
                    (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, mBuilder.build());
            logger.debug(TAG, "custom image notification generated");
        } else {
            logger.debug(TAG, "can not generate custom image notification as bitmap is null");
        }
    }

    /**
     * Posts a standalone text alert whose id is random in 0..149999, so successive alerts usually
     * sit side by side; two calls drawing the same id replace each other.
     */
    public static void showTextNotification(Context context, String title, String msg, String notificationChannel, NotificationType notificationType) {
        Random random = new Random();
        int notif_id = random.nextInt(150000);
        FileLogger logger = FileLogger.getInstance();
        NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(context, notificationChannel);
        int notifyColor = context.getResources().getColor(R.color.colorPrimary);
        // Picks the accent colour from the type; the initial value already covers TYPE_NORMAL. A
        // null type throws NullPointerException at this switch.
        switch (notificationType) {
            case TYPE_NORMAL:
                notifyColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            case TYPE_ERROR:
                notifyColor = Color.RED;
                break;
            case TYPE_INFO:
                notifyColor = Color.GREEN;
                break;
        }
        // Using the notification id as request code keeps each alert's PendingIntent separate. It
        // wraps an empty Intent, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent intent = PendingIntent.getActivity(context, notif_id, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        notificBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setTicker(msg)
                .setAutoCancel(true).setContentIntent(intent)
                .setColor(notifyColor)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        // Grouping, and the summary posted below, apply only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificBuilder.setGroup("datamail_notif");
        }
        // sets Notification Manager
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notif_id, notificBuilder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The summary is posted after the child under the fixed id 1505, so every call updates
            // the same summary instead of adding another.
            notificationManager.notify(1505, buildLowPriorityBuilder(context, "datamail_notif", notificationChannel).build());
        }
        logger.debug(TAG, "text notification generated");
    }

    /**
     * Posts a text notification that opens the given PendingIntent. With type 3 it carries
     * radio-message actions, and msgPojo must be non-null with a numeric id, or
     * NumberFormatException is thrown. Any other type ignores msgPojo and reuses id 82, so each
     * such call replaces the previous one.
     */
    public static void showTextNotificationWithIntent(Context context, String title, String msg, PendingIntent intent, String notificationChannel, int type, ShowMsgPojo msgPojo, NotificationType notificationType) {
        FileLogger logger = FileLogger.getInstance();
        NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(context, notificationChannel);
        int notifyColor = context.getResources().getColor(R.color.colorPrimary);
        switch (notificationType) {
            case TYPE_NORMAL:
                notifyColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            case TYPE_ERROR:
                notifyColor = Color.RED;
                break;
            case TYPE_INFO:
                notifyColor = Color.GREEN;
                break;
        }
        // A radio message is notified under its own id, so that one does not replace another.
        final int notificationId = type == 3 ? Integer.parseInt(msgPojo.getId()) : 82;
        notificBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .setTicker(msg)
                .setColor(notifyColor)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));


        if (type == 3) {
            String mailSubject = msgPojo.getSubject();
            String senderMail = msgPojo.getEmailId();
            String replyType = msgPojo.getReplyType();
            String attValue = msgPojo.getFilePath();
            String folderName = msgPojo.getId();
            //Reply start
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(replyType) && replyType.equalsIgnoreCase("all")) {

                Intent replyIntent = new Intent(context, RadioDeleteReplyShareReceiver.class);
                replyIntent.putExtra(NOTIFY_ID_KEY, notificationId);
                replyIntent.putExtra("pojo", msgPojo);
                replyIntent.setAction("REPLY");

                // FLAG_MUTABLE is needed here because the system adds the typed RemoteInput text
                // to the intent when it fires; Delete and Share stay immutable.
                PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, notificationId, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

                RemoteInput replyRemoteInput = new RemoteInput.Builder(REPLY_TEXT_KEY).setLabel("Type Message").build();
                NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_reply_all, "Reply", replyPendingIntent).addRemoteInput(replyRemoteInput).build();
                notificBuilder.addAction(replyAction);
            }
            //Delete Starts

            Intent ignoreReceive = new Intent(context, RadioDeleteReplyShareReceiver.class);
            ignoreReceive.putExtra("ACT", "DEL");
            ignoreReceive.putExtra(NOTIFY_ID_KEY, notificationId);
            ignoreReceive.putExtra("pojo", msgPojo);
            ignoreReceive.setAction("DELETE");

            // Reply, Delete and Share all use the notification id as request code. Their different
            // actions ("REPLY", "DELETE", "SHARE") keep the three PendingIntents distinct, so
            // FLAG_CANCEL_CURRENT on one does not cancel another. For id 42, three separate
            // broadcasts are registered under request code 42.
            PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(context, notificationId, ignoreReceive, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action ignoreAction = new NotificationCompat.Action.Builder(R.drawable.delete, "Delete", ignorePendingIntent).build();
            //Delete ends

            //share starts

            Intent shareIntentReceive = new Intent(context, RadioDeleteReplyShareReceiver.class);
            // Besides the "ACT" tag ("DEL" or "SHR") that Delete also carries, Share holds the
            // notification text under "MESSAGE".
            shareIntentReceive.putExtra("ACT", "SHR");
            shareIntentReceive.putExtra(NOTIFY_ID_KEY, notificationId);
            shareIntentReceive.putExtra("pojo", msgPojo);
            shareIntentReceive.putExtra("MESSAGE", msg);

            shareIntentReceive.setAction("SHARE");

            PendingIntent sharePendingIntent = PendingIntent.getBroadcast(context, notificationId, shareIntentReceive, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action shareAction = new NotificationCompat.Action.Builder(R.drawable.share, "Share", sharePendingIntent).build();
            //share ends


            notificBuilder.addAction(ignoreAction);
            notificBuilder.addAction(shareAction);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificBuilder.build());
        logger.debug(TAG, "text notification with intent generated");
    }

    /**
     * Builds a minimum-priority "Syncing emails ..." notification on the low-priority channel and
     * returns it without posting, leaving its display to the caller.
     */
    public static Notification createSyncNotification(Context _context) {
        NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(_context, "Datamail_Low_Priority");
        notificBuilder.setContentTitle(_context.getString(R.string.app_name)).setContentText("Syncing emails ...").setPriority(NotificationCompat.PRIORITY_MIN).
                setSmallIcon(R.drawable.ic_notification).setColor(_context.getResources().getColor(R.color.colorPrimary));
        return notificBuilder.build();
    }

    /**
     * Shows a radio message with its picture, decoded from filePath. A missing file raises
     * FileNotFoundException, which is caught and printed, and a file that does not decode to a
     * bitmap shows nothing. A non-numeric pojo id throws NumberFormatException, which this catch
     * does not handle.
     */
    public static void showImageNotification(Context _context, String filePath, String title,
                                             String msg, PendingIntent pendingIntent, ShowMsgPojo pojo, String notificationChannel) {
        FileLogger logger = FileLogger.getInstance();

        try {
            FileInputStream imageInputStream = new FileInputStream(filePath);
            Bitmap image = BitmapFactory.decodeStream(imageInputStream);
            if (image != null) {
                // From Jelly Bean on, the picture appears through BigPictureStyle and as the large
                // icon; older devices get the custom layout without actions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(_context, notificationChannel);
                    notificBuilder.setContentTitle(title).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setContentIntent(pendingIntent)
                            .setColor(_context.getResources().getColor(R.color.colorPrimary)).setContentText(msg)
                            .setLargeIcon(image)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)

                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));

                    String mailSubject = pojo.getSubject();
                    String senderMail = pojo.getEmailId();
                    String replyType = pojo.getReplyType();
                    String attValue = pojo.getFilePath();
                    String folderName = pojo.getId();
                    //Reply start

                    final int notificationId = Integer.parseInt(pojo.getId());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(replyType) && replyType.equalsIgnoreCase("all")) {

                        Intent replyIntent = new Intent(_context, RadioDeleteReplyShareReceiver.class);
                        replyIntent.putExtra(NOTIFY_ID_KEY, notificationId);
                        replyIntent.putExtra("pojo", pojo);
                        replyIntent.setAction("REPLY");

                        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(_context, notificationId, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                        RemoteInput replyRemoteInput = new RemoteInput.Builder(REPLY_TEXT_KEY).setLabel("Type Message").build();
                        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_reply_all, "Reply", replyPendingIntent).addRemoteInput(replyRemoteInput).build();
                        notificBuilder.addAction(replyAction);


                        //Reply Ends
                    }

                    //Delete Starts

                    Intent ignoreReceive = new Intent(_context, RadioDeleteReplyShareReceiver.class);
                    ignoreReceive.putExtra("ACT", "DEL");
                    ignoreReceive.putExtra(NOTIFY_ID_KEY, notificationId);
                    ignoreReceive.putExtra("pojo", pojo);
                    ignoreReceive.setAction("DELETE");
                    PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(_context, notificationId, ignoreReceive, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Action ignoreAction = new NotificationCompat.Action.Builder(R.drawable.delete, "Delete", ignorePendingIntent).build();
                    //Delete ends

                    //share starts

                    Intent shareIntentReceive = new Intent(_context, RadioDeleteReplyShareReceiver.class);
                    shareIntentReceive.putExtra("ACT", "SHR");
                    shareIntentReceive.putExtra(NOTIFY_ID_KEY, notificationId);
                    shareIntentReceive.putExtra("pojo", pojo);
                    shareIntentReceive.putExtra("MESSAGE", msg);
                    shareIntentReceive.setAction("SHARE");
                    PendingIntent sharePendingIntent = PendingIntent.getBroadcast(_context, notificationId, shareIntentReceive, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Action shareAction = new NotificationCompat.Action.Builder(R.drawable.share, "Share", sharePendingIntent).build();
                    //share ends


                    notificBuilder.addAction(ignoreAction);
                    notificBuilder.addAction(shareAction);

                    NotificationManager notificationManager =
                            (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notificBuilder.build());
                    logger.debug(TAG, "image notification generated");
                } else {
                    logger.debug(TAG, "now generating custom image notification < 16 api levels");
                    showBigPictureNotification(_context, image, pendingIntent, title, msg, logger);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the ongoing quick-actions bar under the fixed id 159999, cancelling any current one
     * first so it is rebuilt with fresh buttons. The SecretKeeper button is shown only when stored
     * user data holds a non-empty passkey.
     */
    public static void showQuickActionsNotification(Context _context, boolean fromAppOpen) {
        UserModel userModel = AppPreferences.getUserData(_context);
        boolean isSKLoggedIn = userModel != null && !TextUtils.isEmpty(userModel.getSecretKeeperPasskey());
        AppUtils.cancelNotification(_context, 159999);
        NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(_context, "Datamail_Low_Priority");
        RemoteViews collapsedView = new RemoteViews(_context.getPackageName(),
                R.layout.view_remote_quick_actions);

        collapsedView.setViewVisibility(R.id.quick_close, View.VISIBLE);

        Intent quickInboxActivity = new Intent(_context, Accounts.class).setAction("com.dm.inbox");
        quickInboxActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        quickInboxActivity.putExtra("navigate", "quick_inbox");

        Intent quickMailActivity = new Intent(_context, MessageCompose.class).setAction("com.dm.compose");
        quickMailActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        quickMailActivity.putExtra("navigate", "quick_inbox");


        Intent quickWebLoginActivity = new Intent(_context, ActivityWebLogin.class).setAction("com.dm.weblogin");
        quickWebLoginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        quickWebLoginActivity.putExtra("navigate", "quick_inbox");


        // Shares the "com.dm.weblogin" action with the web-login intent, but the different target
        // activity keeps the two PendingIntents apart.
        Intent quickSecretKeeperActivity = new Intent(_context, ActivitySKLogin.class).setAction("com.dm.weblogin");
        quickSecretKeeperActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        quickSecretKeeperActivity.putExtra("navigate", "quick_inbox");

        Intent quickMinimize = new Intent(_context, Prefs.class).setAction("com.dm.close");
        quickMinimize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // All five PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; they do not
        // overwrite each other because each targets a different activity class.
        PendingIntent inboxPendingIntent = PendingIntent.getActivity(_context, 0, quickInboxActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent composePendingIntent = PendingIntent.getActivity(_context, 0, quickMailActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent webLoginPendingIntent = PendingIntent.getActivity(_context, 0, quickWebLoginActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent skPendingIntent = PendingIntent.getActivity(_context, 0, quickSecretKeeperActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent minimizeActivityIntent = PendingIntent.getActivity(_context, 0, quickMinimize,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        collapsedView.setOnClickPendingIntent(R.id.quick_inbox, inboxPendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.quick_compose, composePendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.quick_webLogin, webLoginPendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.quick_secretKeeper, skPendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.quick_close, minimizeActivityIntent);

        collapsedView.setTextViewText(R.id.quick_inbox, _context.getString(R.string.special_mailbox_name_inbox));
        collapsedView.setTextViewText(R.id.quick_compose, _context.getString(R.string.compose_title_compose));
        collapsedView.setTextViewText(R.id.quick_webLogin, _context.getString(R.string.auto_login));
        collapsedView.setViewVisibility(R.id.quick_secretKeeper, isSKLoggedIn ? View.VISIBLE : View.GONE);

        notificBuilder.setContent(collapsedView);
        // Ongoing means the user cannot swipe the bar away; it is removed by cancelling id 159999,
        // as at the start of this method.
        notificBuilder.setOngoing(true);
        notificBuilder.setSmallIcon(R.drawable.ic_notification);

        NotificationManager notificatioManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificatioManager.notify(159999, notificBuilder.build());
    }

    /**
     * Selects the accent colour in both text methods: the colorPrimary resource, red, or green.
     */
    public enum NotificationType {
        TYPE_NORMAL,
        TYPE_ERROR,
        TYPE_INFO
    }
}
