/*
 * Callback contract for reporting a language model download's start and finish.
 */
package com.melletix.k9.ml_kit.translate;

public interface DownloadProgressListener {

    void onProgressFinished(boolean isSuccess);

    void showDownloadProgress();

}
