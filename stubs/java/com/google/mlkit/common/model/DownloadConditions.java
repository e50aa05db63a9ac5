package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's download conditions (see RemoteModelManager): the stand-in downloads
 * nothing over a network, so there are no conditions to set.
 */
public class DownloadConditions {

    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
