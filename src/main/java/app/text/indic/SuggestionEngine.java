/*
 * Public entry point that forwards every call to one Transliterator built from the given context;
 * besides that it keeps only the static source string.
 */
package app.text.indic;

import android.content.Context;

/**
 * The engine as the keyboard sees it: phonetic candidates in an Indic script for a Latin word,
 * English word prediction, and completion of a word typed in an Indic script. Script numbers are
 * the engine's: 0 Hindi, 1 Gujarati, 2 Punjabi, 3 Malayalam, 4 Tamil, 5 Telugu, 6 Kannada, 7 Oriya,
 * 8 Bengali, 9 Assamese, 10 Marathi.
 */
public final class SuggestionEngine {
    /**
     * Names the stage of CandidateBuilder.suggestWords that gave the first candidate of the last
     * phonetic lookup, for logs.
     */
    public static String source = "";

    /**
     * Created once per engine; every method delegates to it.
     */
    private final Transliterator transliterator;

    public SuggestionEngine(Context context) {
        transliterator = new Transliterator(context);
    }

    /**
     * Candidates in the script of language for the Latin word, at most maxResults of them; flags
     * and extra are passed through as the Transliterator takes them.
     */
    public String[] suggest(String word, int language, int flags, int extra, int maxResults) {
        return transliterator.transliterateToStrings(word, language, flags, extra, maxResults);
    }

    /**
     * English words that begin with prefix; the array has maxResults slots, unused ones null.
     */
    public String[] predict(String prefix, int maxResults) {
        return transliterator.lookupSuggestions(prefix, maxResults);
    }

    /**
     * Longer dictionary words of language that begin with the Indic word, or null.
     */
    public String[] suggestWords(String word, int maxResults, int language) {
        // The language comes last here, unlike in suggest, and is passed to lookupRange in the
        // same position.
        return transliterator.lookupRange(word, maxResults, language);
    }

    /**
     * Loads the maps and dictionary of the script.
     */
    public void setLanguage(int language) {
        // The script number is handed to setMaxResults unchanged.
        transliterator.setMaxResults(language);
    }

    /**
     * Loads the English word list, once.
     */
    public void reset() {
        // Forwarded as is, so the once-only loading rests with the Transliterator.
        transliterator.reset();
    }
}
