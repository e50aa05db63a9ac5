package com.google.mlkit.nl.translate;

/**
 * Stand-in for ML Kit's on-device translation, a device service that can't be had here: it hands
 * out the stand-in Translator.
 */
public final class Translation {

    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options.source, options.target);
    }
}
