/*
 * A started service that plays one audio file at a time. onStartCommand takes the message from the
 * start intent, puts the service in the foreground with its notification, then hands the file path
 * to play. The single MediaPlayer field is the only shared state. play releases any earlier player
 * before making a new one, and completion, a failed load and onDestroy all lead to releasePlayer,
 * so no player outlives the service.
 */
package com.melletix.k9.radio.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.datainfosys.datamail.R;
import com.melletix.k9.receivers.ServiceReceiver;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.io.IOException;

/**
 * Plays a radio message's audio file in the foreground, with a notification that opens the
 * message (through ServiceReceiver, which also stops the playing). Stops itself at the end.
 */
public class ServiceAudioPlay extends Service {

    public static final String ACTION_START = "com.marothiatechs.customnotification.action.startforeground";
    /**
     * Also used as the PendingIntent request code, so every rebuilt notification reuses the same
     * broadcast pending intent.
     */
    private static final int NOTIFICATION_ID = 7101;

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            ShowMsgPojo message = intent.getParcelableExtra("data");
            if (message != null) {
                // The service goes to the foreground before play runs its blocking prepare, so the
                // notification is up before any slow file load.
                startForeground(NOTIFICATION_ID, buildNotification(message));
                play(message.getFilePath());
            }
        }
        // Not sticky: if the process is killed the service is not restarted with a null intent, so
        // nothing plays again on its own.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(ShowMsgPojo message) {
        Intent open = new Intent(this, ServiceReceiver.class);
        open.putExtra("data", message);
        // With the same request code, FLAG_UPDATE_CURRENT replaces the extras with the newest
        // message. FLAG_IMMUTABLE keeps the sender from changing them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, "dataradio")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(message.getGroupName())
                .setContentText(message.getSubject())
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    private void play(String filePath) {
        // A second start while a file is playing stops the first file, so two players never
        // overlap.
        releasePlayer();
        player = new MediaPlayer();
        // The end of playback stops the service. onDestroy then releases the player and removes
        // the notification.
        player.setOnCompletionListener(mp -> stopSelf());
        try {
            player.setDataSource(filePath);
            // prepare is synchronous, so it blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A missing or unreadable file ends the service at once instead of leaving a silent
            // foreground notification.
            stopSelf();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulled so that a second call, for example from play followed by onDestroy, does
            // nothing.
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
