/*
 * Checks SuggestionEngine against the application context. A Latin word yields candidates in a
 * target script, and Devanagari text is converted into other scripts. Each case compares the exact
 * returned array, so both the order and the number of candidates count.
 */
package app.text.indic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

/** SuggestionEngine as the keyboard calls it, over the engine's class-path data. */
@RunWith(RobolectricTestRunner.class)
public class TransliterationTest {

    private final SuggestionEngine engine = new SuggestionEngine(RuntimeEnvironment.getApplication());

    /**
     * The language is reset before every call, using the same script number that suggest receives,
     * so each case runs independently of the ones before it; the last three arguments are the same
     * in every case.
     */
    private String[] suggest(String text, int script) {
        engine.setLanguage(script);
        return engine.suggest(text, script, 1, 0, 10);
    }

    @Test
    public void latinWordsGiveCandidatesAndIndicTextConvertsBetweenScripts() {
        // The conjunct spelling must come first, and the spelling without the joining sign second.
        assertArrayEquals(new String[] {"নমস্তে", "নমসতে"}, suggest("namaste", 8));
        String hindi = "नमस्ते घर";
        assertArrayEquals(new String[] {"નમસ્તે ઘર"}, suggest(hindi, 1));
        assertArrayEquals(new String[] {"നമസ്തേ ഘര"}, suggest(hindi, 3));
        assertArrayEquals(new String[] {"నమస్తె ఘర"}, suggest(hindi, 5));
        assertArrayEquals(new String[] {"ನಮಸ್ತೆ ಘರ"}, suggest(hindi, 6));
        assertArrayEquals(new String[] {"ਪੱਕਾ"}, suggest("पक्का", 2)); // a doubled consonant takes the addak
    }
}
