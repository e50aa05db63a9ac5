package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push-token service, which can't be reached here: it hands out one token per
 * process, made on this device, so callers that register a token have one to send.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * A random UUID registered nowhere, unlike a real token.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
