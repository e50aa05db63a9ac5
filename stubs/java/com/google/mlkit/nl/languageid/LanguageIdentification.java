package com.google.mlkit.nl.languageid;

/**
 * Stand-in for ML Kit's on-device language identification, a device service that can't be had
 * here: it hands out the stand-in LanguageIdentifier.
 */
public final class LanguageIdentification {

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
