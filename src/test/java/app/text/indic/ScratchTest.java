package app.text.indic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scratch() {
        SuggestionEngine e = new SuggestionEngine(RuntimeEnvironment.getApplication());
        e.reset();
        for (int l = 0; l <= 10; l++) {
            e.setLanguage(l);
            try { System.out.println("S " + l + " namaste " + Arrays.toString(e.suggest("namaste", l, 1, 0, 10))); } catch (Throwable t) { System.out.println("S " + l + " " + t); }
        }
        e.setLanguage(0);
        for (String w : new String[]{"ghar", "kitab", "cities", "hello", "thanks", "boxes", "kamal", "a", "k", "Ram", "pyar", "dost", "dhanyavad", "aap", "namaskar", "hindi", "hello world", "namaste2"}) {
            try { System.out.println("S0 " + w + " " + Arrays.toString(e.suggest(w, 0, 1, 0, 10)) + " src=" + SuggestionEngine.source); } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        System.out.println("P he " + Arrays.toString(e.predict("he", 10)));
        System.out.println("P th " + Arrays.toString(e.predict("th", 10)));
        System.out.println("P HE " + Arrays.toString(e.predict("HE", 10)));
        System.out.println("P xyz " + Arrays.toString(e.predict("xyz", 10)));
        for (int l = 0; l <= 10; l++) {
            try { System.out.println("W " + l + Arrays.toString(e.suggestWords(l == 0 ? "\u0928\u092e" : "\u0915", 10, l))); } catch (Throwable t) { System.out.println("W " + l + " " + t); }
        }
        for (int l = 0; l <= 10; l++) {
            try { System.out.println("X " + l + Arrays.toString(e.suggest("\u0928\u092e\u0938\u094d\u0924\u0947 \u0918\u0930", l, 1, 0, 10))); } catch (Throwable t) { System.out.println("X " + l + " " + t); }
        }
        try { System.out.println("bad " + Arrays.toString(e.suggest("namaste", 15, 1, 0, 10))); } catch (Throwable t) { System.out.println("bad " + t); }
        try { System.out.println("mixed " + Arrays.toString(e.suggest("ghar 2", 0, 1, 0, 10))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("mixed2 " + Arrays.toString(e.suggest("ghar\u0928\u092e", 0, 1, 0, 10))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("accent " + Arrays.toString(e.suggest("caf\u00e9", 0, 1, 0, 10))); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
