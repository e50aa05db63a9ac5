/*
 * On any broadcast, stops the audio playback service and opens the message screen with the
 * broadcast's extras. SINGLE_TOP lets an instance already on top receive the intent instead of
 * creating a new copy, and NEW_TASK allows the start from a receiver context.
 */
package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melletix.k9.radio.ActivityShowMessage;
import com.melletix.k9.radio.service.ServiceAudioPlay;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Intent i = new Intent(context, ActivityShowMessage.class);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.stopService(new Intent(context, ServiceAudioPlay.class));
        context.startActivity(i);
    }
}
