/*
 * Holds the translate screen's state as LiveData that the fragment observes and sets. Each new
 * source text is translated with the current languages, through a translator cached per language
 * pair, and the outcome lands in translatedText as a result or an error. Model downloads go
 * through the shared RemoteModelManager, and every finished download refreshes the sorted list of
 * models on the device. The cached translators are closed when the ViewModel is cleared.
 */
package com.melletix.k9.ml_kit.translate;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * State of the translate screen: the languages on offer, the source text with the source and
 * target languages, the translation that follows any change of those three, and the language
 * models on the device. The source starts as English and the target as Hindi, as the screen's
 * spinners do.
 */
public class TranslateViewModel extends ViewModel {

    final MutableLiveData<String> sourceText = new MutableLiveData<>();
    final MutableLiveData<Language2> sourceLang = new MutableLiveData<>(new Language2("en"));
    final MutableLiveData<Language2> targetLang = new MutableLiveData<>(new Language2("hi"));
    /**
     * Set only when a translation task completes, holding either the text or the failure.
     */
    final MediatorLiveData<TranslationResult> translatedText = new MediatorLiveData<>();
    /** Codes of the languages whose models are on the device, sorted. */
    final MutableLiveData<List<String>> availableModels = new MutableLiveData<>();

    private final RemoteModelManager modelManager = RemoteModelManager.getInstance();
    /** One translator per "source>target" pair, kept until the screen goes. */
    private final Map<String, Translator> translators = new HashMap<>();

    public TranslateViewModel() {
        // The observer ignores the value it is handed and reads all three current values, so it
        // always uses the languages in effect when the text arrives.
        Observer<Object> retranslate = changed -> translate(sourceText.getValue(), sourceLang.getValue(), targetLang.getValue())
                .addOnCompleteListener(task -> translatedText.setValue(task.isSuccessful()
                        ? new TranslationResult(task.getResult(), null)
                        : new TranslationResult(null, task.getException())));
        // A language change re-publishes the source text (TranslateFragment.refreshText), which
        // translates again.
        translatedText.addSource(sourceText, retranslate);
        // Starts filling availableModels right away; the list stays null until this lookup
        // succeeds.
        fetchDownloadedModels();
    }

    /** Every language the translator offers. The list is the caller's to change. */
    List<Language2> getAvailableLanguages() {
        // A new list is built on every call, wrapping each of TranslateLanguage's codes as a
        // Language2.
        List<Language2> languages = new ArrayList<>();
        for (String code : TranslateLanguage.getAllLanguages()) {
            languages.add(new Language2(code));
        }
        return languages;
    }

    /** Empty text, or a missing language, translates to "". */
    Task<String> translate(String text, Language2 source, Language2 target) {
        // The task returned here is already complete, so the result listener still runs and clears
        // the shown translation.
        if (TextUtils.isEmpty(text) || source == null || target == null) {
            return Tasks.forResult("");
        }
        // The cache key joins the two codes, e.g. en>hi, so each direction gets its own
        // translator.
        String pair = source.getCode() + ">" + target.getCode();
        Translator translator = translators.get(pair);
        if (translator == null) {
            translator = Translation.getClient(new TranslatorOptions.Builder()
                    .setSourceLanguage(source.getCode())
                    .setTargetLanguage(target.getCode())
                    .build());
            translators.put(pair, translator);
        }
        return translator.translate(text);
    }

    /**
     * downloadedModels is a list of codes, as published in availableModels, and must not be null;
     * a language needs a download when its code is absent.
     */
    boolean requiresModelDownload(Language2 language, List<String> downloadedModels) {
        return !downloadedModels.contains(language.getCode());
    }

    /**
     * Downloads the language's model, showing the listener's progress until it ends; the listener
     * then hears whether it succeeded, and availableModels is refreshed.
     */
    void downloadLanguage(Language2 language, DownloadProgressListener listener) {
        listener.showDownloadProgress();
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(language.getCode()).build();
        // No download conditions are set. The refresh is started before the listener hears the
        // outcome, but it completes later, so availableModels may still hold the old list when
        // onProgressFinished runs.
        modelManager.download(model, new DownloadConditions.Builder().build())
                .addOnCompleteListener(task -> {
                    fetchDownloadedModels();
                    listener.onProgressFinished(task.isSuccessful());
                });
    }

    private void fetchDownloadedModels() {
        // Only success is handled; on failure availableModels keeps its last value. The Tasks API
        // runs this listener on the main thread, which setValue needs.
        modelManager.getDownloadedModels(TranslateRemoteModel.class).addOnSuccessListener(models -> {
            List<String> codes = new ArrayList<>();
            for (TranslateRemoteModel model : models) {
                codes.add(model.getLanguage());
            }
            // Sorting keeps the published order independent of the order in which the manager
            // reports models.
            Collections.sort(codes);
            availableModels.setValue(codes);
        });
    }

    @Override
    protected void onCleared() {
        // Every translator created for any pair during the screen's life is closed here, and none
        // is closed earlier.
        for (Translator translator : translators.values()) {
            translator.close();
        }
    }

    /** A language by its code; two are equal when their codes are. */
    public static class Language2 {
        private final String code;

        public Language2(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The language's name, or the code as given when Locale does not know it ("--Select--"). */
        public String getDisplayName() {
            // The name is in the device's default language, e.g. hi gives Hindi on an English
            // device; the comparison ignores case.
            String name = new Locale(code).getDisplayName();
            return name.equalsIgnoreCase(code) ? code : name;
        }

        @Override
        public boolean equals(Object other) {
            // Comparing by code lets a new Language2 with the same code, such as the default en,
            // match one built by getAvailableLanguages.
            return other instanceof Language2 && code.equals(((Language2) other).code);
        }

        @Override
        public int hashCode() {
            // Kept in step with equals, so equal languages hash alike.
            return code.hashCode();
        }

        /** The spinners show this. */
        @Override
        public String toString() {
            return getDisplayName();
        }
    }

    /** A translation, or the error that stopped it. */
    public static class TranslationResult {
        /**
         * As this class creates them, exactly one of result and error is set; result is the empty
         * string for empty input.
         */
        final String result;
        final Exception error;

        public TranslationResult(String result, Exception error) {
            this.result = result;
            this.error = error;
        }
    }
}
