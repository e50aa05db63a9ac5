package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for ML Kit's model manager, whose downloads come from a service that can't be had
 * here. It keeps, for this process, the set of translation models "on the device": English is
 * there from the start, and a download adds a language the stand-in Translator has words for
 * (TranslateLanguage.getAllLanguages()); any other language fails to download.
 */
public class RemoteModelManager {

    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private final Set<String> downloaded = new LinkedHashSet<>();

    private RemoteModelManager() {
        downloaded.add(TranslateLanguage.ENGLISH);
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the conditions and adds the model at once; the real manager downloads it over the
     * network under them.
     */
    public synchronized Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        // Any other model kind throws ClassCastException here.
        String language = ((TranslateRemoteModel) model).getLanguage();
        if (!TranslateLanguage.getAllLanguages().contains(language)) {
            return Tasks.forException(new IllegalArgumentException("No translation model for " + language));
        }
        downloaded.add(language);
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> isModelDownloaded(RemoteModel model) {
        return Tasks.forResult(downloaded.contains(((TranslateRemoteModel) model).getLanguage()));
    }

    /** The downloaded models of the given kind; the stand-in only has translation models. */
    public synchronized <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> type) {
        Set<T> models = new LinkedHashSet<>();
        if (type == TranslateRemoteModel.class) {
            for (String language : downloaded) {
                models.add(type.cast(new TranslateRemoteModel.Builder(language).build()));
            }
        }
        return Tasks.forResult(models);
    }
}
