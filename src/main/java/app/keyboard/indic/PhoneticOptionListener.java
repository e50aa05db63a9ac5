/*
 * Handles a tap on the phonetic entry of the long-press menu. If mode is already 2, the tap only
 * closes the popup. Otherwise it sets mode 2 and layout 20, rebuilds the keys, refreshes
 * suggestions and candidates, and saves mode and language to shared preferences.
 */
package app.keyboard.indic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class PhoneticOptionListener implements View.OnClickListener {
   private LanguageMenuListener menu;

   PhoneticOptionListener(LanguageMenuListener menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      if(IndicKeyboard2.mode == 2) {
         IndicKeyboard2.hintPopup.dismiss();
      } else {
         // Called while mode still holds the outgoing value.
         IndicKeyboard2.prepareModeSwitch(this.menu.owner);
         if(this.menu.owner.keyboardState.scriptMode == 4) {
            this.menu.owner.keyboardState.scriptMode = 1;
         }

         IndicKeyboard2.mode = 2;
         this.menu.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
         // Phonetic shares layout 20 with English, so only mode tells the two apart.
         IndicKeyboard2.layout = 20;
         if(this.menu.owner.keyboardState == null) {
            this.menu.owner.keyboardState = IndicKeyboard.getInstance();
         }

         this.menu.owner.keyboardState.setKeyState(IndicKeyboard2.layout);
         this.menu.owner.removeKeyRows();
         this.menu.owner.layoutKeys();
         IndicKeyboard2.checkAndFillSuggestions(this.menu.owner);
         // The popup is closed after the keys and suggestions are rebuilt.
         IndicKeyboard2.hintPopup.dismiss();
         this.menu.owner.updateCandidates();
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.menu.owner.activity).edit();
         editor.putInt("mode", IndicKeyboard2.mode);
         editor.commit();
         editor = PreferenceManager.getDefaultSharedPreferences(this.menu.owner.activity).edit();
         editor.putInt("indiclang", IndicKeyboard2.language);
         editor.commit();
      }

   }
}
