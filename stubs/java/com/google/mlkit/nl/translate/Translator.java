package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ML Kit's on-device translator, whose models can't be had here. It translates
 * between English and Hindi word by word through the small bilingual word list below, keeping the
 * word order, the spaces and the punctuation: a word gloss, not a translation. Words outside the
 * list stay as they are; English articles, which Hindi has not, are dropped. Like ML Kit it
 * refuses to translate until both languages' models are downloaded (see RemoteModelManager).
 */
public class Translator {

    /** English and Hindi word pairs; a Hindi word that comes twice translates back to the first. */
    private static final String[][] WORDS = {
            {"hello", "नमस्ते"}, {"dear", "प्रिय"}, {"friend", "मित्र"}, {"meeting", "बैठक"},
            {"today", "आज"}, {"tomorrow", "कल"}, {"please", "कृपया"}, {"thanks", "धन्यवाद"},
            {"mail", "मेल"}, {"email", "ईमेल"}, {"message", "संदेश"}, {"letter", "पत्र"},
            {"office", "कार्यालय"}, {"work", "काम"}, {"time", "समय"}, {"day", "दिन"},
            {"week", "सप्ताह"}, {"month", "महीना"}, {"year", "वर्ष"}, {"good", "अच्छा"},
            {"morning", "सुबह"}, {"evening", "शाम"}, {"night", "रात"}, {"name", "नाम"},
            {"family", "परिवार"}, {"house", "घर"}, {"city", "शहर"}, {"country", "देश"},
            {"report", "रिपोर्ट"}, {"team", "टीम"}, {"project", "परियोजना"},
            {"information", "जानकारी"}, {"document", "दस्तावेज़"}, {"attached", "संलग्न"},
            {"question", "प्रश्न"}, {"answer", "उत्तर"}, {"help", "मदद"}, {"new", "नया"},
            {"happy", "खुश"}, {"birthday", "जन्मदिन"}, {"regards", "सादर"}, {"i", "मैं"},
            {"you", "आप"}, {"we", "हम"}, {"they", "वे"}, {"is", "है"}, {"are", "हैं"},
            {"am", "हूँ"}, {"and", "और"}, {"or", "या"}, {"not", "नहीं"}, {"yes", "हाँ"},
            {"my", "मेरा"}, {"your", "आपका"}, {"our", "हमारा"}, {"with", "साथ"},
            {"the", ""}, {"a", ""}, {"an", ""},
    };
    private static final Map<String, String> ENGLISH_TO_HINDI = new HashMap<>();
    private static final Map<String, String> HINDI_TO_ENGLISH = new HashMap<>();
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

    static {
        for (String[] pair : WORDS) {
            ENGLISH_TO_HINDI.put(pair[0], pair[1]);
            if (!pair[1].isEmpty()) {
                HINDI_TO_ENGLISH.putIfAbsent(pair[1], pair[0]);
            }
        }
    }

    private final String source;
    private final String target;

    Translator(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public Task<String> translate(String text) {
        for (String language : new String[] {source, target}) {
            TranslateRemoteModel model = new TranslateRemoteModel.Builder(language).build();
            if (!RemoteModelManager.getInstance().isModelDownloaded(model).getResult()) {
                return Tasks.forException(new IllegalStateException("The translation model for " + language + " is not downloaded"));
            }
        }
        if (source.equals(target)) {
            return Tasks.forResult(text);
        }
        // Any source but English reads as Hindi; only en and hi can pass the download check.
        Map<String, String> words = TranslateLanguage.ENGLISH.equals(source) ? ENGLISH_TO_HINDI : HINDI_TO_ENGLISH;
        StringBuilder out = new StringBuilder();
        Matcher word = WORD.matcher(text);
        int end = 0;
        // From English, "Hello, the team!" becomes "नमस्ते, टीम!": the comma and space stay, and
        // "the" is dropped along with the space after it.
        while (word.find()) {
            out.append(text, end, word.start());
            // Lookup is by lowercase word, so words translated into English always come out
            // lowercase.
            String translated = words.get(word.group().toLowerCase(Locale.ROOT));
            end = word.end();
            if (translated == null) {
                out.append(word.group());
            } else if (translated.isEmpty()) {
                // A dropped word takes the spaces after it along.
                while (end < text.length() && text.charAt(end) == ' ') {
                    end++;
                }
            } else {
                out.append(translated);
            }
        }
        return Tasks.forResult(out.append(text.substring(end)).toString());
    }

    /**
     * Frees nothing here; ML Kit's close releases the translator's model.
     */
    public void close() {
    }
}
