/*
 * Drives the translate screen on a mail's text and checks what it shows once the language services
 * answer. open() registers a speech engine the screen can bind to and starts the screen with the
 * text as an extra. text() and selected() read a field or a selector's chosen entry by id. Each
 * test polls with Waits.until because detection and translation finish asynchronously.
 */
package com.melletix.k9.ml;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.Spinner;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.ml_kit.translate.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The translate screen on a mail's text, with the stand-in language services. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /** Opens the screen as the message view does, with Google's speech engine as the device's. */
    static TranslateActivity open(String mailText) {
        Context context = RuntimeEnvironment.getApplication();
        // TextToSpeech picks the engine named by this secure setting; registering a service under
        // that package with the speech-service action and default category lets the engine lookup
        // find it, so the screen has an engine to bind to.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "com.google.android.tts");
        ComponentName engine = new ComponentName("com.google.android.tts", "com.google.android.tts.Service");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForService(engine, filter);
        Intent intent = new Intent(context, TranslateActivity.class).putExtra("preview_text", mailText);
        // setup() runs create, start and resume, so detection of the preview_text extra has begun
        // when this returns, and callers must poll for its results.
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String selected(Activity activity, int id) {
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    @Test
    public void translatesTheMailsTextAndSwapsTheLanguages() throws Exception {
        TranslateActivity activity = open("Hello friend, the meeting is today.\nDo not Remove: \n[HID]4f2a");
        // The expected result holds only the first line's translation plus a newline, so the
        // marker lines after it must not reach the target field.
        Waits.until(() -> text(activity, R.id.targetText).equals("नमस्ते मित्र, बैठक है आज.\n"));
        assertEquals("English", selected(activity, R.id.sourceLangSelector));
        assertEquals("Hindi", selected(activity, R.id.targetLangSelector));

        // Swapping moves the translation into the source field and translates it back, so the
        // target now holds a lower-cased, reworded back-translation while the selectors trade
        // places.
        activity.findViewById(R.id.buttonSwitchLang).performClick();
        Waits.until(() -> text(activity, R.id.targetText).equals("hello friend, meeting is today.\n"));
        assertEquals("नमस्ते मित्र, बैठक है आज.\n", text(activity, R.id.sourceText));
        assertEquals("Hindi", selected(activity, R.id.sourceLangSelector));
        assertEquals("English", selected(activity, R.id.targetLangSelector));
    }

    @Test
    public void aLanguageWithoutAModelIsReportedAndBothLanguagesAreCleared() throws Exception {
        TranslateActivity activity = open("வணக்கம் நண்பரே, இன்று கூட்டம்");
        String unable = activity.getString(R.string.unable_to_detect_language);
        // The dialog exists only after detection fails, so the poll tolerates no dialog yet and
        // one without a message view.
        Waits.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && dialog.isShowing() && unable.equals(message.getText().toString());
        });
        // After the failure both selectors fall back to their placeholder entry and nothing is
        // translated.
        assertEquals("--Select--", selected(activity, R.id.sourceLangSelector));
        assertEquals("--Select--", selected(activity, R.id.targetLangSelector));
        assertEquals("", text(activity, R.id.targetText));
    }
}
