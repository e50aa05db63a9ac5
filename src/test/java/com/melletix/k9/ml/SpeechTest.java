/*
 * Opens TranslateActivity on a long English mail through TranslateTest's helpers and waits for the
 * translation to appear. It then drives Robolectric's TextToSpeech shadow: it reports a successful
 * init by hand, taps the source and translation speaker buttons, and checks the queued utterances,
 * queue mode and language for each.
 */
package com.melletix.k9.ml;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.ml_kit.translate.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Speaking the source and the translation through Android's TextToSpeech (Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void longTextIsSpokenInChunksAndTheDoneCallbackLetsItBeSpokenAgain() throws Exception {
        // The sentence is 36 characters, so 120 copies make 4,320 characters, more than one
        // 4,000-character chunk.
        String mail = String.join("", Collections.nCopies(120, "Hello friend, the meeting is today. "));
        TranslateActivity activity = TranslateTest.open(mail);
        Waits.until(() -> TranslateTest.text(activity, R.id.targetText).startsWith("नमस्ते"));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Init success is delivered through the listener the activity registered, as the engine
        // would report it.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        activity.findViewById(R.id.ivSoundSource).performClick();
        // The source is split at 4,000 characters into a 4,000 chunk and a 320 chunk. Both are
        // queued with QUEUE_ADD so the second plays after the first, in English.
        assertEquals(Arrays.asList(mail.substring(0, 4000), mail.substring(4000)), speech.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, speech.getQueueMode());
        assertEquals(new Locale("en"), speech.getCurrentLanguage());
        // Both chunks finish; the done callback readies the button, so a tap speaks again.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ivSoundSource).performClick();
        // The second tap queues the same two chunks again, so four utterances are recorded in all.
        assertEquals(4, speech.getSpokenTextList().size());

        activity.findViewById(R.id.ivSound).performClick();
        assertEquals(TranslateTest.text(activity, R.id.targetText), speech.getLastSpokenText());
        // The translation goes out as a single utterance with QUEUE_FLUSH, replacing anything
        // still queued, in the "hi" locale.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        assertEquals(new Locale("hi"), speech.getCurrentLanguage());
    }
}
