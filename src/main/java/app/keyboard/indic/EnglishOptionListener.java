/*
 * Handles a tap on the English entry of the long-press language menu that LanguageMenuListener
 * builds. If the shared static mode is already 0, the tap only closes the menu popup. Otherwise it
 * sets mode 0 and layout 20, rebuilds the key rows, refreshes suggestions and candidates, and
 * saves mode and language to the default shared preferences.
 */
package app.keyboard.indic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class EnglishOptionListener implements View.OnClickListener {
   private LanguageMenuListener menu;

   EnglishOptionListener(LanguageMenuListener menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      // Mode 0 is already English, so nothing is rebuilt or saved.
      if(IndicKeyboard2.mode == 0) {
         IndicKeyboard2.hintPopup.dismiss();
      } else {
         // prepareModeSwitch runs before any static field changes, so it still sees the outgoing
         // mode.
         IndicKeyboard2.prepareModeSwitch(this.menu.owner);
         // A scriptMode of 4 is not carried across a mode switch; it falls back to 1.
         if(this.menu.owner.keyboardState.scriptMode == 4) {
            this.menu.owner.keyboardState.scriptMode = 1;
         }

         IndicKeyboard2.mode = 0;
         this.menu.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
         IndicKeyboard2.layout = 20;
         if(this.menu.owner.keyboardState == null) {
            this.menu.owner.keyboardState = IndicKeyboard.getInstance();
         }

         this.menu.owner.keyboardState.setKeyState(IndicKeyboard2.layout);
         this.menu.owner.removeKeyRows();
         this.menu.owner.layoutKeys();
         IndicKeyboard2.checkAndFillSuggestions(this.menu.owner);
         IndicKeyboard2.hintPopup.dismiss();
         // Of the three menu option listeners, only this one resets the suggester.
         this.menu.owner.suggester.reset();
         this.menu.owner.updateCandidates();
         // Language is saved unchanged next to the new mode, and commit writes each key
         // synchronously on the calling thread.
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.menu.owner.activity).edit();
         editor.putInt("mode", IndicKeyboard2.mode);
         editor.commit();
         editor = PreferenceManager.getDefaultSharedPreferences(this.menu.owner.activity).edit();
         editor.putInt("indiclang", IndicKeyboard2.language);
         editor.commit();
      }

   }
}
