package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * Stand-in for the SMS Retriever, a device service that can't be had here. A delivered message
 * arrives as the same broadcast the service sends: SMS_RETRIEVED_ACTION with EXTRA_STATUS (a
 * Status) and EXTRA_SMS_MESSAGE (the text), sent by whatever plays the phone network.
 */
public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    /**
     * Ignores the context, unlike the real call, which binds the client to it.
     */
    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
