/*
 * Handles notification actions for radio messages. "REPLY" forwards the typed inline reply to the
 * reply job service, and any other action hands the same extras to the delete job service. Both
 * paths copy all incoming extras, so each service receives whatever data the notification action
 * carried.
 */
package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.melletix.k9.radio.service.ServiceRadioDelete;
import com.melletix.k9.radio.service.ServiceRadioReply;
import com.melletix.k9.utility.NotificationHelper;

public class RadioDeleteReplyShareReceiver extends BroadcastReceiver {

    /**
     * Reads the inline reply from the RemoteInput results under NotificationHelper.REPLY_TEXT_KEY;
     * returns null when the intent carries no RemoteInput results.
     */
    private CharSequence getReplyText(Intent i) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(i);
        if (remoteInput != null) {
            return remoteInput.getCharSequence(NotificationHelper.REPLY_TEXT_KEY);
        }
        return null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals("REPLY")) {
                String txt = getReplyText(intent).toString();
                Intent intentService = new Intent(context, ServiceRadioReply.class);
                intentService.putExtras(intent.getExtras());
                // The reply text goes under "TXT", next to the copied extras.
                intentService.putExtra("TXT", txt);
                ServiceRadioReply.enqueueWork(context, intentService);

            } else {

                Intent intentService = new Intent(context, ServiceRadioDelete.class);
                intentService.putExtras(intent.getExtras());
                ServiceRadioDelete.enqueueWork(context, intentService);


            }
        }
    }
}
