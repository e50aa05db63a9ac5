package app.keyboard.indic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvalor.customcomponent.RevEditText;
import com.ralvalor.customcomponent.RevKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchKbdTest {
    static String labels(View v) {
        List<String> l = new ArrayList<>();
        collect(v, l);
        return String.join(" ", l);
    }
    static void collect(View v, List<String> l) {
        if (v instanceof RevKey) l.add(v.getId() + "=" + ((RevKey) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), l);
    }
    static String esc(CharSequence s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toString().toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }
    static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
    }
    IndicKeyboard2 kb; RevEditText f; View keys; Activity a;
    void open(int lang, int inputType) {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        f = new RevEditText(a, Robolectric.buildAttributeSet().build());
        if (inputType != 0) f.setInputType(inputType);
        a.setContentView(f);
        kb = new IndicKeyboard2(a, lang, 1080, 1920);
        kb.bindEditor(f);
        kb.showKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        keys = IndicKeyboard2.keyboardPopup.getContentView();
        System.out.println("showing=" + IndicKeyboard2.keyboardPopup.isShowing() + " mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout);
    }
    void p(String what) {
        System.out.println(what + ": text=" + esc(f.getText()) + " cur=" + f.getSelectionEnd() + " strip=" + kb.keyboardState + " cands=" + esc(String.valueOf(candidates())));
    }
    List<String> candidates() { try { java.lang.reflect.Field fl = IndicKeyboard2.class.getDeclaredField("candidateView"); fl.setAccessible(true); return ((CandidateStrip) fl.get(kb)).displayedCandidates; } catch (Exception e) { throw new RuntimeException(e); } }
    void click(int id) { ((View) findId(keys, id)).performClick(); }
    static View findId(View v, int id) {
        if (v instanceof RevKey && v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = findId(((ViewGroup) v).getChildAt(i), id); if (r != null) return r; }
        return null;
    }

    @Test
    public void modes() {
        open(0, 0);
        View mb = keys.findViewById(1);
        System.out.println("mb=" + mb.getClass().getSimpleName() + " " + esc(((android.widget.TextView) mb).getText()));
        mb.performClick(); System.out.println("after click mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout + " " + esc(((android.widget.TextView) mb).getText()) + " prefs=" + android.preference.PreferenceManager.getDefaultSharedPreferences(a).getAll());
        mb.performClick(); System.out.println("after click2 mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout + " " + esc(((android.widget.TextView) mb).getText()) + " prefs=" + android.preference.PreferenceManager.getDefaultSharedPreferences(a).getAll());
        mb.performClick(); System.out.println("after click3 mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout);
        boolean lp = mb.performLongClick();
        System.out.println("lp=" + lp + " hint=" + (IndicKeyboard2.hintPopup != null && IndicKeyboard2.hintPopup.isShowing()));
        ViewGroup menu = (ViewGroup) IndicKeyboard2.hintPopup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) System.out.println("menu " + esc(((android.widget.TextView) menu.getChildAt(i)).getText()));
        menu.getChildAt(2).performClick(); System.out.println("after phon mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout + " hint=" + IndicKeyboard2.hintPopup.isShowing());
        mb.performLongClick(); menu = (ViewGroup) IndicKeyboard2.hintPopup.getContentView(); menu.getChildAt(0).performClick();
        System.out.println("after eng mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout);
        try { java.lang.reflect.Field fl = IndicKeyboard2.class.getDeclaredField("languagePickerEnabled"); fl.setAccessible(true); fl.set(kb, true); } catch (Exception e) { throw new RuntimeException(e); }
        kb.actionListener = (c, n) -> System.out.println("picked " + c + " " + esc(n));
        boolean lp2 = findId(keys, 30).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("lp2=" + lp2 + " dialog=" + d + " showing=" + (d != null && d.isShowing()));
        ListView list = findList(d.getWindow().getDecorView());
        System.out.println("list count=" + list.getAdapter().getCount() + " child=" + list.getChildCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        System.out.println("after pick mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout + " lang=" + IndicKeyboard2.language + " showing=" + d.isShowing() + " prefs=" + android.preference.PreferenceManager.getDefaultSharedPreferences(a).getAll());
        System.out.println("keys " + esc(labels(keys)));
    }
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView r = findList(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }


    @Test
    public void phonetic() {
        open(0, 0);
        keys.findViewById(1).performClick();
        for (char c : "ghar".toCharArray()) KeyboardExample.tap(keys, String.valueOf(c));
        p("ghar");
        View strip = keys.findViewById(99);
        touch(strip, MotionEvent.ACTION_DOWN, 40); touch(strip, MotionEvent.ACTION_UP, 40); p("tap 40");
        for (char c : "he".toCharArray()) KeyboardExample.tap(keys, String.valueOf(c));
        p("he");
        keys.findViewById(1).performClick(); p("to english");
        KeyboardExample.tap(keys, "l"); p("hel");
        touch(strip, MotionEvent.ACTION_DOWN, 5); touch(strip, MotionEvent.ACTION_UP, 5); p("tap 5");
    }

    @Test
    public void restore() {
        open(0, 0);
        android.preference.PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("orientaion", 5).putInt("mode", 2).putInt("indiclang", 3).commit();
        IndicKeyboard2 k2 = new IndicKeyboard2(a, 0, 1080, 1920);
        System.out.println("restored mode=" + IndicKeyboard2.mode + " layout=" + IndicKeyboard2.layout + " lang=" + IndicKeyboard2.language);
        k2.bindEditor(f); k2.showKeyboard(); kb = k2; keys = IndicKeyboard2.keyboardPopup.getContentView();
        System.out.println("mb " + esc(((android.widget.TextView) keys.findViewById(1)).getText()) + " " + esc(labels(keys)));
        for (char c : "kerala".toCharArray()) KeyboardExample.tap(keys, String.valueOf(c));
        p("kerala");
    }

    @Test
    public void layouts() {
        for (int l = 0; l <= 10; l++) {
            open(l, 0);
            click(0); p("L" + l + " k0");
            click(10); p("L" + l + " k10");
            kb.dismissPopups();
        }
    }

    @Test
    public void indicTap() {
        open(0, 0);
        KeyboardExample.tap(keys, "\u0928"); KeyboardExample.tap(keys, "\u092e"); p("nam");
        CandidateStrip st = (CandidateStrip) keys.findViewById(99);
        System.out.println("total=" + st.totalWidth);
        touch(st, MotionEvent.ACTION_DOWN, st.totalWidth - 1); touch(st, MotionEvent.ACTION_UP, st.totalWidth - 1); p("tap last");
        // mid-text
        f.setSelection(0);
        KeyboardExample.tap(keys, "\u0915"); p("mid ka");
        View del = findId(keys, 29);
        f.setSelection(3);
        touch(del, MotionEvent.ACTION_DOWN, 1); touch(del, MotionEvent.ACTION_UP, 1); p("mid del");
    }

    @Test
    public void autoComplete() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        com.ralvalor.customcomponent.RevAutoComplete ac = new com.ralvalor.customcomponent.RevAutoComplete(a, Robolectric.buildAttributeSet().build());
        a.setContentView(ac);
        kb = new IndicKeyboard2(a, 0, 1080, 1920);
        kb.bindEditor(ac); kb.showKeyboard(); keys = IndicKeyboard2.keyboardPopup.getContentView();
        KeyboardExample.tap(keys, "\u0915"); KeyboardExample.tap(keys, "\u093e");
        System.out.println("ac text=" + esc(ac.getText()) + " tf=" + ac.getTypeface());
    }

    @Test
    public void widgets() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        RevEditText e = new RevEditText(a, Robolectric.buildAttributeSet().build());
        System.out.println("empty tf=" + e.getTypeface() + " sans=" + android.graphics.Typeface.SANS_SERIF + " def=" + android.graphics.Typeface.DEFAULT);
        e.setText("\u0928\u092e"); e.onPreDraw(); System.out.println("dev tf=" + e.getTypeface());
        e.setText("hello"); e.onPreDraw(); System.out.println("lat tf=" + e.getTypeface());
        com.ralvalor.customcomponent.RevButton b = new com.ralvalor.customcomponent.RevButton(a, Robolectric.buildAttributeSet().build());
        b.setHint("\u0928"); b.onPreDraw(); System.out.println("btn hint tf=" + b.getTypeface());
        com.ralvalor.customcomponent.RevCheckBox c = new com.ralvalor.customcomponent.RevCheckBox(a, Robolectric.buildAttributeSet().build());
        c.setText("\u0b95"); c.onPreDraw(); System.out.println("cb tf=" + c.getTypeface());
        com.ralvalor.customcomponent.RevTextView t = new com.ralvalor.customcomponent.RevTextView(a);
        t.setText("\u0b95"); System.out.println("tv tf=" + t.getTypeface());
        e.setText("abc"); e.setSelection(0, 3);
        System.out.println("menu copy=" + e.onTextContextMenuItem(android.R.id.copy) + " clip=" + ((android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        android.view.ContextMenu m = new org.robolectric.fakes.RoboMenu(a) instanceof android.view.ContextMenu ? null : null;
        a.setContentView(e);
        e.performLongClick();
        System.out.println("after long click " + e.getSelectionStart() + "-" + e.getSelectionEnd());
    }
}
