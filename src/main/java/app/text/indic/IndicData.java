/*
 * Lazy front for one TransliterationEngine: every getter and loader forwards to engine(), so all
 * of them share that single engine. Because they share it, a map or dictionary has to be loaded
 * through this object with loadMap or loadDictBytes before the matching getter reads it back.
 */
package app.text.indic;

/**
 * Data source of CandidateBuilder. It hands out what a TransliterationEngine loads from the class
 * path: the rule maps, the dictionary bytes, the exception tries and the English trie, under the
 * engine's own names. The engine is made on first use, so constructing this loads nothing.
 */
final class IndicData {
    private TransliterationEngine engine;

    IndicData() {
    }

    /**
     * Synchronized, so two threads arriving on first use do not create two engines.
     */
    private synchronized TransliterationEngine engine() {
        if (engine == null) {
            engine = new TransliterationEngine();
        }
        return engine;
    }

    /**
     * Map type 1 is the English-words map; type 2 is the map of languageId, which must have been
     * loaded with loadMap first (the engine returns an empty trie for another language).
     */
    final RuleTrie getMap(int mapType, int languageId) {
        return engine().getMap(mapType, languageId);
    }

    /**
     * Forwarded as is; pair it with loadDictBytes for the same dictType and languageId.
     */
    final byte[] getBytes(int dictType, int languageId) {
        return engine().getBytes(dictType, languageId);
    }

    final ReplacementTrie getExceptions(int exceptionType, int languageId) {
        return engine().getExceptions(exceptionType, languageId);
    }

    final Dictionary getEnglishTrie() {
        return engine().getEnglishTrie();
    }

    final void loadMap(int mapType, int languageId) {
        engine().loadMap(mapType, languageId);
    }

    final void loadDictBytes(int dictType, int languageId) {
        engine().loadDictBytes(dictType, languageId);
    }
}
