/*
 * Handles a tap on the Indic-language entry of the long-press menu. If mode is already 1, the tap
 * only closes the popup. Otherwise it switches to mode 1, using the stored language code as the
 * layout, clears shift, rebuilds the keys, refreshes suggestions and candidates, and saves mode
 * and language to shared preferences.
 */
package app.keyboard.indic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class IndicOptionListener implements View.OnClickListener {
   private LanguageMenuListener menu;

   IndicOptionListener(LanguageMenuListener menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      if(IndicKeyboard2.mode == 1) {
         IndicKeyboard2.hintPopup.dismiss();
      } else {
         // prepareModeSwitch is called while mode still holds the old value.
         IndicKeyboard2.prepareModeSwitch(this.menu.owner);
         if(this.menu.owner.keyboardState.scriptMode == 4) {
            this.menu.owner.keyboardState.scriptMode = 1;
         }

         IndicKeyboard2.mode = 1;
         this.menu.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
         // Indic mode always draws the layout from the saved language; for example, language 5
         // gives layout 5.
         IndicKeyboard2.layout = IndicKeyboard2.language;
         if(this.menu.owner.keyboardState == null) {
            this.menu.owner.keyboardState = IndicKeyboard.getInstance();
         }

         this.menu.owner.keyboardState.setKeyState(IndicKeyboard2.layout);
         // The toggle counter and shift are cleared so the Indic layout starts unshifted.
         IndicKeyboard.toggleCounter = 0;
         this.menu.owner.keyboardState.setShift(false);
         this.menu.owner.removeKeyRows();
         this.menu.owner.layoutKeys();
         IndicKeyboard2.checkAndFillSuggestions(this.menu.owner);
         // The popup is dismissed only after the keys are rebuilt.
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
