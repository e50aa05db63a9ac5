/*
 * Robolectric tests that build a real activity, put a RevEditText in it, bind IndicKeyboard2 to
 * that field and drive the keyboard only through the views of its popups. They then check the
 * field's text, the candidate strip and the saved preferences. open has to run first in each test,
 * because it sets the fields that every helper reads. The popups are reached through
 * IndicKeyboard2's static fields, so closePopups dismisses them after each test.
 */
package app.keyboard.indic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalor.customcomponent.RevEditText;
import com.ralvalor.customcomponent.RevKey;

import common.util.font.ScriptFontUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static app.keyboard.indic.KeyboardExample.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** IndicKeyboard2 over a RevEditText, driven by clicks and touches on the keys of its popup. */
@RunWith(RobolectricTestRunner.class)
public class IndicKeyboardTest {

    private Activity activity;
    private RevEditText field;
    private IndicKeyboard2 keyboard;
    /**
     * Content view of the main key popup; every key lookup starts here.
     */
    private View keys;
    /**
     * The last candidate list the keyboard reported through its listener; each report replaces it
     * rather than adding to it.
     */
    private List<String> strip;

    /** Opens the keyboard on language (0 to 10, or 20 for English) over a field with attrs. */
    private void open(int language, AttributeSetBuilder attrs) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new RevEditText(activity, attrs.build());
        activity.setContentView(field);
        keyboard = new IndicKeyboard2(activity, language, 1080, 1920);
        // Only the candidate list is kept; the script argument is ignored.
        keyboard.addListener((script, candidates) -> strip = candidates);
        keyboard.bindEditor(field);
        keyboard.showKeyboard();
        keys = IndicKeyboard2.keyboardPopup.getContentView();
    }

    private void open(int language) {
        open(language, Robolectric.buildAttributeSet());
    }

    @After
    public void closePopups() {
        keyboard.dismissPopups();
    }

    private void type(String letters) {
        for (int i = 0; i < letters.length(); i++) {
            // Each char of letters is taken as one key label and tapped in turn.
            KeyboardExample.tap(keys, letters.substring(i, i + 1));
        }
    }

    private View key(int id) {
        // Ids name key positions, not chars; in these tests 0 is the first letter, 20 shift, 29
        // delete, 30 space and 32 enter.
        return first(keys, v -> v instanceof RevKey && v.getId() == id);
    }

    /**
     * Depth-first, with a parent checked before its children; it returns the first match, or null
     * when no view matches.
     */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down and up at x: the delete key and the candidate strip work on touches. */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at y 1, so no long-press delay passes and the gesture
        // reads as a tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private String text() {
        return field.getText().toString();
    }

    @Test
    public void typesEachScriptOnItsLayoutsWithShiftAlternatesAndConjuncts() {
        int[] scripts = {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 0}; // ScriptFontUtil's numbers; 9 Assamese, 10 Marathi
        // Counts down so that the last field opened is Hindi's (0), which the checks after the
        // loop keep typing into.
        for (int language = 10; language >= 0; language--) {
            // keyboard is null only before the first open; each later layout dismisses the
            // previous popups first.
            if (keyboard != null) {
                keyboard.dismissPopups();
            }
            open(language);
            key(0).performClick();               // a consonant turns the second row to vowel signs
            key(10).performClick();
            // The consonant tap and the vowel-sign tap add one char each.
            assertEquals(2, text().length());
            for (char c : text().toCharArray()) {
                // Every char must be in the layout's script: for language 9 that is 8, and for 10
                // it is 0.
                assertEquals("language " + language, scripts[language], ScriptFontUtil.detectScript(String.valueOf(c)));
            }
        }
        assertEquals("का", text());
        assertNotNull(find(keys, "ँ"));          // after a vowel sign: candrabindu, visarga, danda
        key(20).performClick();                  // shift shows the conjunct keys
        key(170).performClick();
        assertEquals("काक्ष", text());
        assertTrue(key(0).performLongClick());   // the alternates of ka: ka with nukta, ksha
        ViewGroup alternates = (ViewGroup) IndicKeyboard2.altKeysPopup.getContentView();
        alternates.getChildAt(0).performClick();
        assertEquals("काक्षक़", text());
    }

    @Test
    public void aViramaKeyAddsAJoinerThatOneDeleteTakesWithIt() {
        open(0);
        type("क्");
        // The virama key appends U+200C, a zero-width non-joiner, after the virama.
        assertEquals("क्\u200c", text());
        // One touch of delete removes the joiner and the virama together, leaving the bare
        // consonant.
        touch(key(29), 1);
        assertEquals("क", text());
        keyboard.dismissPopups();
        open(7);                                 // Odia has its own virama
        type("କ୍");
        assertEquals("କ୍\u200c", text());
    }

    @Test
    public void typesEnglishWithAutoCapitalsAndOnlyNumbersInNumberFields() {
        open(20, Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "textCapSentences"));
        List<Integer> sent = new ArrayList<>();
        // The key listener receives the codes that the keyboard sends instead of typing them.
        keyboard.setKeyListener(sent::add);
        type("Hi.");
        key(30).performClick();                  // space: a new sentence starts with a capital
        // A key labelled O is found only if the layout shows capitals again after the period and
        // the space.
        type("O");
        assertEquals("Hi. O", text());
        key(32).performClick();                  // enter in a single-line field goes to the listener
        assertEquals(Arrays.asList(404), sent);
        assertEquals("Hi. O", text());

        open(20, Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "phone"));
        type("+91");
        // Puts the cursor before the +, so the next taps try to insert at the start.
        field.setSelection(0);
        type("5+");                              // nothing in front of the +, and + only at the start
        assertEquals("+91", text());
        // In a phone field, keys that can't be part of a number are shown disabled.
        assertFalse(find(keys, "@").isEnabled());
    }

    @Test
    public void phoneticLettersGiveCandidatesInTheScriptCommittedBySpaceOrTap() {
        open(0);
        keys.findViewById(1).performClick();    // the mode button: Hindi -> phonetic
        type("namaste");
        assertEquals("नमस्ते", strip.get(1));   // strip.get(0) is the word as typed
        key(30).performClick();
        assertEquals("नमस्ते ", text());
        type("ghar");
        CandidateStrip candidates = (CandidateStrip) keys.findViewById(99);
        touch(candidates, candidates.totalWidth - 1); // a tap on the last candidate
        // Committing by a tap also appends a space, as the space key does.
        assertEquals("नमस्ते घर ", text());
    }

    @Test
    public void modeButtonItsMenuAndTheLanguageListSwitchAndAreKept() throws Exception {
        open(0);
        TextView mode = keys.findViewById(1);
        mode.performClick();
        // One click moves the button from Hindi to phonetic, and its label changes to the phonetic
        // one.
        assertEquals("A➔अ", mode.getText().toString());
        assertTrue(mode.performLongClick());     // English, Hindi and phonetic rows
        ViewGroup menu = (ViewGroup) IndicKeyboard2.hintPopup.getContentView();
        assertEquals(3, menu.getChildCount());
        // Row 0 is English, which switches to the Roman layout that has a q key.
        menu.getChildAt(0).performClick();
        assertEquals("ABC", mode.getText().toString());
        assertNotNull(find(keys, "q"));

        // The list opens on a long press of space when the picker is on; nothing in the app sets it.
        Field picker = IndicKeyboard2.class.getDeclaredField("languagePickerEnabled");
        picker.setAccessible(true);
        picker.set(keyboard, true);
        List<String> picked = new ArrayList<>();
        // actionListener receives the number and the name of the language picked from the list.
        keyboard.actionListener = (code, name) -> picked.add(code + " " + name);
        assertTrue(key(30).performLongClick());
        ListView list = (ListView) first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Row 1 of the list is language 1.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("1 ગુજરાતી(Gujarati)"), picked);
        assertNotNull(find(keys, "ક"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The mode and the language are both saved to the default shared preferences, as 1 each.
        assertEquals(1, prefs.getInt("mode", -1));
        assertEquals(1, prefs.getInt("indiclang", -1));
        prefs.edit().putInt("orientaion", 1).commit(); // as after a turn of the screen
        // A new keyboard reads layout back from the saved preferences whatever language it is
        // built with; layout is static, so it is checked on the class.
        new IndicKeyboard2(activity, 20, 1920, 1080);
        assertEquals(1, IndicKeyboard2.layout);
    }

    @Test
    public void stripPredictsEnglishWordsAndCompletesIndicWords() {
        open(20);
        type("he");
        // The word as typed comes first, followed by the predictions.
        assertEquals(Arrays.asList("he", "her", "help", "hello"), strip);
        open(0);
        type("नम");
        // For Indic text the strip holds completions that begin with the typed letters, led by the
        // letters themselves.
        assertEquals(Arrays.asList("नम", "नमक", "नमस्ते", "नमस्कार"), strip);
    }
}
