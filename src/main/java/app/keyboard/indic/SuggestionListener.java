/*
 * Callback handed each candidate list as it is rebuilt, tagged with the language it belongs to.
 */
package app.keyboard.indic;

import java.util.List;

/**
 * Gets the list the candidate strip shows each time it is rebuilt, with the language code it was
 * made for (0 for English). The list may be null.
 */
public interface SuggestionListener {
   void onSuggestions(int language, List<String> suggestions);
}
