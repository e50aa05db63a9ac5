/*
 * Registers at most one DeviceIdleReceiver for the whole process on the application context and
 * removes it on request; both calls are synchronized on the class.
 */
package com.melletix.k9.power;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * Keeps one DeviceIdleReceiver registered for the platform's idle-mode changes (API 23 and
 * later), so that the mail service is rescheduled when the device leaves idle mode.
 */
public final class DeviceIdleManager {

    private static DeviceIdleReceiver receiver;

    private DeviceIdleManager() {
    }

    public static synchronized void registerReceiver(Context context) {
        if (receiver != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The application context is used for both registering and unregistering, so the receiver
        // is not tied to the caller's activity.
        Context appContext = context.getApplicationContext();
        receiver = new DeviceIdleReceiver((PowerManager) appContext.getSystemService(Context.POWER_SERVICE));
        appContext.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            // Cleared so that a later registerReceiver call can register again.
            receiver = null;
        }
    }
}
