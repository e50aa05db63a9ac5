package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's downloadable model (see RemoteModelManager): a model is named by what it
 * serves.
 */
public abstract class RemoteModel {
}
