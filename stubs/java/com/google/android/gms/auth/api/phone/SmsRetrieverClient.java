package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the SMS Retriever's client (see SmsRetriever): starting to listen always succeeds,
 * since delivered messages come as broadcasts.
 */
public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /**
     * Always succeeds, unlike the real call.
     */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
