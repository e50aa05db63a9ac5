/*
 * Callback fired each time spoken text finishes playing.
 */
package com.melletix.k9.ml_kit.translate;

public interface SpeechDoneListener {

  void onSpeechDone();

}
