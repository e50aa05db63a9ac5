/*
 * Read-only view of a preferences file that maps a mode and a typed word to a chosen word in
 * script text. getInstance hands out one lazily made cache for the process, and lookup builds the
 * key and reads it; nothing here writes entries.
 */
package app.text.indic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Words already picked for a typed Latin word, per script mode, kept in the app's
 * "indic_word_cache" preferences under "mode:typed word" (the typed word in lower case). A hit is
 * offered first by CandidateBuilder.suggestWords.
 */
final class WordCache {
    private static WordCache instance;
    private final SharedPreferences store;

    private WordCache(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        store = context.getSharedPreferences("indic_word_cache", Context.MODE_PRIVATE);
    }

    /**
     * One cache for the application. A null context gives null.
     */
    static synchronized WordCache getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared cache does
            // not hold on to a shorter-lived context; the caller's is used only when there is
            // none.
            Context application = context.getApplicationContext();
            instance = new WordCache(application != null ? application : context);
        }
        return instance;
    }

    /**
     * The cached word in script text, or null when none was kept.
     */
    final String lookup(String typed, int mode) {
        if (typed == null || typed.length() == 0) {
            return null;
        }
        // Typed "Namaste" in mode 0 reads the key "0:namaste"; only the typed word is lowercased,
        // and an empty word returns null above without touching the store.
        return store.getString(mode + ":" + typed.toLowerCase(), null);
    }
}
