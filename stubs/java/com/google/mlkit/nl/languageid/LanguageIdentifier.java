package com.google.mlkit.nl.languageid;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ML Kit's on-device language identifier, whose model can't be had here. It names
 * the language by the script that most letters of the text are in: Devanagari is taken as Hindi,
 * Arabic script as Urdu when it holds letters only Urdu uses and as Arabic otherwise. Latin text is
 * English when at least one word in five is a common English word. Anything else, and text with no
 * letters, is "und" (undetermined), as ML Kit answers when it can't decide.
 */
public class LanguageIdentifier implements LifecycleObserver {

    private static final String UNDETERMINED = "und";
    private static final String URDU_LETTERS = "ٹڈڑںےھ";
    private static final Set<String> ENGLISH_WORDS = new HashSet<>(Arrays.asList(
            "the", "a", "an", "and", "or", "is", "are", "was", "be", "to", "of", "in", "on", "for",
            "with", "at", "by", "from", "this", "that", "it", "i", "you", "we", "they", "he", "she",
            "my", "your", "our", "not", "have", "has", "will", "can", "please", "hello", "dear",
            "thanks", "regards"));
    private static final Map<Character.UnicodeScript, String> SCRIPTS = new EnumMap<>(Character.UnicodeScript.class);

    static {
        SCRIPTS.put(Character.UnicodeScript.DEVANAGARI, "hi");
        SCRIPTS.put(Character.UnicodeScript.BENGALI, "bn");
        SCRIPTS.put(Character.UnicodeScript.GUJARATI, "gu");
        SCRIPTS.put(Character.UnicodeScript.GURMUKHI, "pa");
        SCRIPTS.put(Character.UnicodeScript.TAMIL, "ta");
        SCRIPTS.put(Character.UnicodeScript.TELUGU, "te");
        SCRIPTS.put(Character.UnicodeScript.KANNADA, "kn");
        SCRIPTS.put(Character.UnicodeScript.MALAYALAM, "ml");
        SCRIPTS.put(Character.UnicodeScript.ARABIC, "ar");
        SCRIPTS.put(Character.UnicodeScript.CYRILLIC, "ru");
        SCRIPTS.put(Character.UnicodeScript.GREEK, "el");
        SCRIPTS.put(Character.UnicodeScript.HEBREW, "he");
        SCRIPTS.put(Character.UnicodeScript.THAI, "th");
        SCRIPTS.put(Character.UnicodeScript.HANGUL, "ko");
        SCRIPTS.put(Character.UnicodeScript.HIRAGANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.KATAKANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.HAN, "zh");
    }

    LanguageIdentifier() {
    }

    /** Answers at once with the language code, or "und". */
    public Task<String> identifyLanguage(String text) {
        return Tasks.forResult(identify(text));
    }

    private static String identify(String text) {
        Map<Character.UnicodeScript, Integer> letters = new EnumMap<>(Character.UnicodeScript.class);
        text.codePoints().filter(Character::isLetter)
                .forEach(c -> letters.merge(Character.UnicodeScript.of(c), 1, Integer::sum));
        Character.UnicodeScript script = null;
        for (Map.Entry<Character.UnicodeScript, Integer> entry : letters.entrySet()) {
            // A tie keeps the script first in enum order; Hiragana and Katakana count apart, so
            // Japanese with more Han than either comes out zh.
            if (script == null || entry.getValue() > letters.get(script)) {
                script = entry.getKey();
            }
        }
        if (script == Character.UnicodeScript.LATIN) {
            String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+");
            int english = 0;
            int all = 0;
            for (String word : words) {
                if (!word.isEmpty()) {
                    all++;
                    english += ENGLISH_WORDS.contains(word) ? 1 : 0;
                }
            }
            // Latin text comes out only en or und, so French or Spanish give und where ML Kit
            // names them; "hello to you all" has 3 listed words of 4, and 15 >= 4 gives en.
            return english > 0 && english * 5 >= all ? "en" : UNDETERMINED;
        }
        if (script == Character.UnicodeScript.ARABIC && text.matches("(?s).*[" + URDU_LETTERS + "].*")) {
            return "ur";
        }
        String code = script == null ? null : SCRIPTS.get(script);
        return code == null ? UNDETERMINED : code;
    }
}
