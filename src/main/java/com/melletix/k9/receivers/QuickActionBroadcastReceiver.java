/*
 * Dispatches quick-action broadcasts, by action string, to app screens: the secret keeper
 * shortcut, notification settings, the account list, web login and compose. Every broadcast first
 * sends ACTION_CLOSE_SYSTEM_DIALOGS, which dismisses open system dialogs such as the notification
 * shade, before any screen opens. Unknown actions do nothing beyond that.
 */
package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityNotificationSettings;
import com.melletix.k9.activity.ActivityWebLogin;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.secretkeeper.ActivityShortcutSecretKeeper;

public class QuickActionBroadcastReceiver extends BroadcastReceiver {




    @Override
    public void onReceive(Context context, Intent intent) {
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        String action = intent.getAction();
        // Sent before the switch, so system dialogs close even when the action is unknown.
        context.sendBroadcast(it);

        switch (action) {
            case "com.dm.secretkeeper":
                try {
                    Intent intentSecretKeeper = new Intent(context, ActivityShortcutSecretKeeper.class).setAction(Intent.ACTION_VIEW);
                    // NEW_TASK is required to start an activity from a receiver's context. A
                    // failing start is caught and printed, so the receiver still returns normally.
                    intentSecretKeeper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSecretKeeper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "com.dm.close":
                // Opens notification settings through that screen's own start helper, passing the
                // argument 1.
                ActivityNotificationSettings.start(context,1);

                break;
            case "com.dm.inbox":
                Intent goToInbox = new Intent(context, Accounts.class);
                goToInbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToInbox);

                break;
            case "com.dm.weblogin":
                try {
                    // The web login screen receives the "auto" extra set to true.
                    Intent intentWebLogin = new Intent(context, ActivityWebLogin.class).setAction(Intent.ACTION_VIEW).putExtra("auto", true);
                    intentWebLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentWebLogin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "com.dm.compose":
                try {
                    Intent intentCompose = new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW);
                    intentCompose.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCompose);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


    }
}
