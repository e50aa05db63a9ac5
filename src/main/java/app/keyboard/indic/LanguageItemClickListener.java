/*
 * Handles a pick in the language list dialog, where codes and names are parallel arrays indexed by
 * list row. Code 20 selects English mode 0 and leaves the stored language unchanged. Any other
 * code becomes both the language and the layout, with mode 1. It then saves the preferences,
 * rebuilds the keys, closes the dialog, notifies the owner's actionListener and points the
 * suggester at the language.
 */
package app.keyboard.indic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
   private IndicKeyboard2 owner;
   /**
    * Indexed by list position together with names, so both arrays need an entry for every row.
    */
   private final int[] codes;
   private final String[] names;

   LanguageItemClickListener(IndicKeyboard2 owner, int[] codes, String[] names) {
      this.owner = owner;
      this.codes = codes;
      this.names = names;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      IndicKeyboard2.layout = this.codes[position];
      // scriptMode is set to 1 on every pick, whatever it was before.
      this.owner.keyboardState.scriptMode = 1;
      // For example, picking code 20 keeps the previous language, which is then still saved and
      // passed to the suggester.
      if(IndicKeyboard2.layout != 20) {
         IndicKeyboard2.language = IndicKeyboard2.layout;
      }

      if(IndicKeyboard2.layout != 20) {
         IndicKeyboard2.mode = 1;
         this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
         IndicKeyboard2.layout = IndicKeyboard2.language;
         IndicKeyboard.toggleCounter = 0;
         this.owner.keyboardState.setShift(false);
      } else {
         IndicKeyboard2.mode = 0;
         this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
      }

      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit();
      editor.putInt("mode", IndicKeyboard2.mode);
      editor.commit();
      editor = PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit();
      editor.putInt("indiclang", IndicKeyboard2.language);
      editor.commit();
      // The key state is set to the new layout before the rows are removed and laid out again.
      if(this.owner.keyboardState == null) {
         this.owner.keyboardState = IndicKeyboard.getInstance();
      }

      this.owner.keyboardState.setKeyState(IndicKeyboard2.layout);
      this.owner.removeKeyRows();
      this.owner.layoutKeys();
      IndicKeyboard2.checkAndFillSuggestions(this.owner);
      this.owner.languageDialog.dismissDialog();
      this.owner.updateCandidates();
      if(this.owner.actionListener != null) {
         // The listener gets the raw picked code and name, for example 20 for English.
         this.owner.actionListener.onLanguageSelected(this.codes[position], this.names[position]);
      }

      // This runs on English picks too, so the suggester keeps the last Indic language.
      this.owner.suggester.setLanguage(IndicKeyboard2.toLangCode(IndicKeyboard2.language));
   }
}
