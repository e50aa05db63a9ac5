package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ML Kit's list of translation languages: only the languages the stand-in
 * Translator has words for.
 */
public final class TranslateLanguage {

    public static final String ENGLISH = "en";
    public static final String HINDI = "hi";

    private TranslateLanguage() {
    }

    public static List<String> getAllLanguages() {
        // Only two, unlike ML Kit's full list.
        return Arrays.asList(ENGLISH, HINDI);
    }
}
