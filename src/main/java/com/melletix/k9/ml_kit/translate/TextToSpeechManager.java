/*
 * Wraps one Android TextToSpeech engine so callers can speak text, either cutting off current
 * speech or appending to the queue, and be told when an utterance ends. init must run first,
 * because every method except release uses the engine without checking it. The engine starts
 * asynchronously: its callback runs onInit, which sets the default locale, normal pitch and rate,
 * and installs the progress listener that forwards each finished utterance to the stored
 * SpeechDoneListener. release stops and shuts the engine down.
 */
package com.melletix.k9.ml_kit.translate;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Random;

public class TextToSpeechManager {

    /**
     * Stays null until init builds the engine, which is why release checks it.
     */
    @Nullable private TextToSpeech tts = null;
    boolean initialized = false;
    SpeechDoneListener listener;

    /**
     * Handle text to speech engine initialization
     */
    private void onInit(final int status) {
        Log.e("TTS status", Integer.toString(status));
        // On any other status no progress listener is installed, so onSpeechDone never fires.
        if (status == TextToSpeech.SUCCESS)
        {
            Log.d("TTSManager", "init:  TextToSpeech.SUCCESS");
            tts.setLanguage(Locale.getDefault());
            tts.setPitch(1f);
            tts.setSpeechRate(1f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                  // Runs for every completed utterance, so each queued chunk reports separately.
                  listener.onSpeechDone();
                    Log.d("TTSManager", "onDone: " + utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d("TTSManager", "onError: " + utteranceId);
                }

                @Override
                public void onStart(String utteranceId) {
                    Log.d("TTSManager", "onStart: " + utteranceId);
                }
            });
        }
    }

    public void speakQueued(String text) {
        // QUEUE_ADD plays after whatever is already queued; the random number is the utterance id
        // the progress callbacks report back.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null,""+new Random().nextInt());
    }

    public String getEngineName( ) {
        String engineName = tts.getDefaultEngine();
        Log.d("TAG", "EngineInfo : " + engineName);
        return tts.getDefaultEngine( );
    }

    public void init(Context activity, @NonNull SpeechDoneListener listener) {
        this.listener = listener;
        try {
            // Construction returns before the engine is ready, so language, pitch, rate and
            // listener are only set once onInit runs.
            tts = new TextToSpeech(activity, status -> onInit(status));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the current speaking text to speech and say a new text
     */
    public int speakInterrupting(String textToSpeak) {
        tts.stop();
        // Returns speak's status code, which callers compare with TextToSpeech.ERROR.
        return tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null,""+new Random().nextInt());
    }

    public boolean isSpeaking() {
        return  tts.isSpeaking();
    }

    public void stop() {
        tts.stop();
    }
    public void release() {
        if(tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
    public void setLanguage(String targetLangCode) {
        // Builds a locale from the bare code, so "hi" yields a locale with no country; the
        // engine's result is not checked.
        tts.setLanguage(new Locale(targetLangCode));
    }
}
