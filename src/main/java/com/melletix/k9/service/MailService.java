/*
 * Static holder with no instances: its one step, reschedule, passes the context on to
 * K9.setServicesEnabled and does nothing else.
 */
package com.melletix.k9.service;

import android.content.Context;

import com.melletix.k9.K9;

/**
 * The mail check of every account.
 */
public final class MailService {

    private MailService() {
    }

    /**
     * Checks each account's inbox now, e.g. when the device leaves idle mode, where checks were
     * held back.
     *
     * @param wakeLockId no wake lock is handed over here; callers pass null
     */
    public static void reschedule(Context context, Integer wakeLockId) {
        // wakeLockId is not read.
        K9.setServicesEnabled(context);
    }
}
