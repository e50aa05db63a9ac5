/*
 * Reacts to device idle mode changes by reading the current state from the power manager it was
 * given, and reschedules the mail service once the device leaves idle.
 */
package com.melletix.k9.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melletix.k9.service.MailService;

import timber.log.Timber;

class DeviceIdleReceiver extends BroadcastReceiver {
    private final PowerManager powerManager;


    DeviceIdleReceiver(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast only triggers the check; the idle state is read from the power manager
        // when it arrives.
        boolean isIdle = powerManager.isDeviceIdleMode();
        Timber.v("Device idle mode changed. Idle: %b", isIdle);

        // Device left idle mode, so the mail service gets rescheduled
        if (!isIdle) {
            MailService.reschedule(context, null);
        }
    }
}
