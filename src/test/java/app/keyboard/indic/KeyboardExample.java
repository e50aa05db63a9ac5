/*
 * Drives the in-app keyboard end to end under Robolectric with native graphics. A plain activity
 * holds a RevEditText, and an IndicKeyboard2 is bound to it and then shown. Keys are tapped by
 * searching the popup's content view for a RevKey with a given label, or by clicking a view id
 * directly. The candidate listener keeps the latest list in an AtomicReference, which the test
 * reads after the phonetic word is typed. Pending main-looper work is run before the popup is
 * drawn to a PNG through StartApp.save.
 */
package app.keyboard.indic;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.customcomponent.RevEditText;
import com.melletix.k9.StartApp;
import com.ralvalor.customcomponent.RevKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app keyboard over a RevEditText: types a consonant and a vowel sign on the Hindi layout,
 * then "namaste" phonetically, prints the text and the Devanagari candidate, and saves the keys
 * as target/keyboard.png. Run with:
 * mvn -B -ntp test -Dtest=KeyboardExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardExample {

    @Test
    public void typeHindi() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RevEditText field = new RevEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(field);
        IndicKeyboard2 keyboard = new IndicKeyboard2(activity, 0, 1080, 1920); // 0: the Hindi layout
        // The lambda cannot assign a local, so the AtomicReference is its mutable slot; each
        // callback replaces the whole list, and strip ends up holding only the most recent
        // candidates.
        AtomicReference<List<String>> strip = new AtomicReference<>();
        keyboard.addListener((language, candidates) -> strip.set(candidates));
        keyboard.bindEditor(field);
        keyboard.showKeyboard();
        // keyboardPopup is reached through the class, not the instance, so this is whichever popup
        // the class holds at that moment; its content view is the root that tap searches.
        View keys = IndicKeyboard2.keyboardPopup.getContentView();

        tap(keys, "क");                      // a consonant: the keys turn to the vowel signs
        tap(keys, "ा");                      // the vowel sign aa
        System.out.println("Hindi layout: " + field.getText());

        keys.findViewById(33).performClick(); // space
        keys.findViewById(1).performClick();  // the mode button: Hindi -> phonetic
        for (char c : "namaste".toCharArray()) {
            tap(keys, String.valueOf(c));
        }
        // If the listener never fired, strip.get() is null and this line throws; with a single
        // candidate, get(1) throws instead.
        System.out.println("Candidate: " + strip.get().get(1)); // get(0) is the word as typed
        // Space is clicked by id 30 here, not 33 as before, because the mode button has switched
        // the keys to the phonetic layout.
        keys.findViewById(30).performClick(); // space commits the first candidate
        System.out.println("Text: " + field.getText());
        // Runs the work posted by the clicks so the popup is up to date before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.save(IndicKeyboard2.keyboardPopup.getContentView(), new File("target/keyboard.png"));
    }

    /** Clicks the key labelled label. */
    static void tap(View keys, String label) {
        find(keys, label).performClick();
    }

    /**
     * Depth-first search in child order that returns the first RevKey whose text has the same
     * characters as label, or null; tap then throws a NullPointerException when no key matches.
     * contentEquals compares content, so styled or spanned key text still matches.
     */
    static View find(View view, String label) {
        if (view instanceof RevKey && label.contentEquals(((RevKey) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition means a leaf view runs no iterations and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
