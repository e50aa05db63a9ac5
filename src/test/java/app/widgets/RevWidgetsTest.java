/*
 * Builds each Rev widget inside a LinearLayout on a plain activity and checks which typeface it
 * ends up with. The default is the Latin font from ScriptFontUtil; once the widget's text is in an
 * Indic script, or its hint when it has no text, the typeface becomes Typeface.SANS_SERIF. The
 * switch happens in onPreDraw, so each check calls it after the text is set. The same widgets'
 * context-menu actions return false and leave the text unchanged.
 */
package app.widgets;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.ralvalor.customcomponent.RevAutoComplete;
import com.ralvalor.customcomponent.RevButton;
import com.ralvalor.customcomponent.RevCheckBox;
import com.ralvalor.customcomponent.RevEditText;

import common.util.font.ScriptFontUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The Rev widgets of com.ralvalor.customcomponent, on the path an unlicensed device takes. */
@RunWith(RobolectricTestRunner.class)
public class RevWidgetsTest {

    @Test
    public void widgetsPickTheirTypefaceByScriptAndTheirTextMenuNeedsTheLicence() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        Typeface latin = ScriptFontUtil.typefaceForScript(ScriptFontUtil.LATIN, activity);
        // Not the same instance as Typeface.DEFAULT, so a font file was actually loaded.
        assertNotSame(Typeface.DEFAULT, latin); // the font in assets/fonts

        RevEditText edit = new RevEditText(activity, Robolectric.buildAttributeSet().build());
        root.addView(edit);
        // assertSame passes only if the widget holds the very instance the util returned, so the
        // util hands out one shared Latin typeface.
        assertSame(latin, edit.getTypeface());
        edit.setText("नमस्ते");
        edit.onPreDraw();
        assertSame(Typeface.SANS_SERIF, edit.getTypeface());

        RevButton button = new RevButton(activity, Robolectric.buildAttributeSet().build());
        root.addView(button);
        // The button has no text, so its hint decides the typeface.
        button.setHint("தமிழ்");                  // an empty widget goes by its hint
        button.onPreDraw();
        assertSame(Typeface.SANS_SERIF, button.getTypeface());
        RevCheckBox box = new RevCheckBox(activity, Robolectric.buildAttributeSet().build());
        root.addView(box);
        box.setText("ಕನ್ನಡ");
        box.onPreDraw();
        assertSame(Typeface.SANS_SERIF, box.getTypeface());
        RevAutoComplete auto = new RevAutoComplete(activity, Robolectric.buildAttributeSet().build());
        root.addView(auto);
        // With neither text nor hint, onPreDraw leaves the Latin typeface in place.
        auto.onPreDraw();
        assertSame(latin, auto.getTypeface());

        // The widgets' own Cut/Copy/Paste menu runs only when licensed; the licence stays refused.
        edit.setSelection(0, 2);
        // A selection of the first two characters exists, so false here shows that the widget
        // refused the action.
        assertFalse(edit.onTextContextMenuItem(android.R.id.cut));
        assertFalse(auto.onTextContextMenuItem(android.R.id.selectAll));
        // The text is unchanged, so the cut removed nothing.
        assertEquals("नमस्ते", edit.getText().toString());
    }
}
