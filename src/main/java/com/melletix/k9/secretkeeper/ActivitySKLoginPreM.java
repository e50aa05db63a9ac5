/*
 * Passkey login screen variant that keeps the fingerprint option off by always answering false to
 * canUseFingerprint.
 */
package com.melletix.k9.secretkeeper;

/**
 * The passkey login for Android before 6.0, which has no fingerprint API: ActivitySKLogin without
 * the fingerprint.
 */
public class ActivitySKLoginPreM extends ActivitySKLogin {

    @Override
    boolean canUseFingerprint() {
        return false;
    }
}
