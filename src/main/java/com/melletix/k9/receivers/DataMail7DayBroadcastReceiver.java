/*
 * Each alarm broadcast carries the text for its day, and the receiver posts it as a plain
 * notification on the datamail channel whose tap opens Accounts.
 */
package com.melletix.k9.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.utility.NotificationHelper;

/**
 * Fires on each of the seven days after sign-up (see SevenDayAlarms) and shows that day's text,
 * passed as the "seven_daytext" extra, as a notification that opens the app.
 */
public class DataMail7DayBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("seven_daytext");
        // Without text there is nothing to show, so no notification is posted.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent open = new Intent(context, Accounts.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every day uses request code 1110, so the days share one pending intent, which is updated
        // each time instead of adding new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1110, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showTextNotificationWithIntent(context, context.getString(R.string.app_name), text,
                pendingIntent, "datamail", 0, null, NotificationHelper.NotificationType.TYPE_NORMAL);
    }
}
