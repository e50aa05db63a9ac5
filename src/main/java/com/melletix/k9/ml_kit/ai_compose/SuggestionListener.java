/*
 * Callback through which SuggestionAdapter passes a tapped prompt suggestion to its host.
 */
package com.melletix.k9.ml_kit.ai_compose;

public interface SuggestionListener {
    void onSuggestionSelected(String suggestion);
}
