/*
 * Handles a tap on the mode button. If a popup is open, the tap closes it and stops there.
 * Otherwise it moves mode to the next enabled one in the order 0 to 1 to 2 and back to 0, skipping
 * modes whose rowEnabled flag is false. It then saves the preferences and rebuilds the keys and
 * suggestions. If no other mode is enabled, mode stays the same but the save and rebuild still
 * run.
 */
package app.keyboard.indic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class ModeToggleListener implements View.OnClickListener {
   private IndicKeyboard2 owner;

   ModeToggleListener(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // prepareModeSwitch and the scriptMode reset run even when the tap only closes a popup.
      IndicKeyboard2.prepareModeSwitch(this.owner);
      if(this.owner.keyboardState.scriptMode == 4) {
         this.owner.keyboardState.scriptMode = 1;
      }

      // The hint popup is checked before the alternate keys here, the reverse of the long-press
      // order.
      if(IndicKeyboard2.hintPopup != null && IndicKeyboard2.hintPopup.isShowing()) {
         IndicKeyboard2.hintPopup.dismiss();
         return;
      } else if(IndicKeyboard2.altKeysPopup != null && IndicKeyboard2.altKeysPopup.isShowing()) {
         IndicKeyboard2.altKeysPopup.dismiss();
         return;
      }

      // Switch to the next enabled mode (0 English, 1 Indic, 2 phonetic)
      label107: {
         // For example, from mode 0 with row 1 disabled and row 2 enabled, mode becomes 2 and
         // control falls to the shared tail, which sets the button text and layout 20.
         if(IndicKeyboard2.mode == 0) {
            if(!this.owner.rowEnabled[1]) {
               if(!this.owner.rowEnabled[2]) {
                  // Leaves mode 0, and layout keeps its current value.
                  break label107;
               }

               IndicKeyboard2.mode = 2;
            } else {
               IndicKeyboard2.mode = 1;
               this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
               IndicKeyboard2.layout = IndicKeyboard2.language;
               IndicKeyboard.toggleCounter = 0;
               this.owner.keyboardState.setShift(false);
               break label107;
            }
         } else if(IndicKeyboard2.mode == 1) {
            if(!this.owner.rowEnabled[2]) {
               if(!this.owner.rowEnabled[0]) {
                  // From mode 1 with phonetic and English both disabled, mode stays 1.
                  break label107;
               }

               IndicKeyboard2.mode = 0;
            } else {
               // Falls to the shared tail, so phonetic gets layout 20.
               IndicKeyboard2.mode = 2;
            }
         } else if(IndicKeyboard2.mode == 2) {
            if(this.owner.rowEnabled[0]) {
               IndicKeyboard2.mode = 0;
               this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
               IndicKeyboard2.layout = 20;
               // Only this path resets the suggester, when leaving phonetic for English.
               this.owner.suggester.reset();
            } else if(this.owner.rowEnabled[1]) {
               IndicKeyboard2.mode = 1;
               this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
               IndicKeyboard2.layout = IndicKeyboard2.language;
               IndicKeyboard.toggleCounter = 0;
               this.owner.keyboardState.setShift(false);
            }

            break label107;
         } else {
            // Any other mode value changes nothing, but the save and rebuild below still run.
            break label107;
         }

         // Reached only by the switches 0 to 2, 1 to 0 and 1 to 2, and each of these uses layout
         // 20.
         this.owner.languageButton.setText(IndicKeyboard2.getModeButtonText());
         IndicKeyboard2.layout = 20;
      }

      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit();
      editor.putInt("mode", IndicKeyboard2.mode);
      editor.commit();
      editor = PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit();
      editor.putInt("indiclang", IndicKeyboard2.language);
      editor.commit();
      if(this.owner.keyboardState == null) {
         this.owner.keyboardState = IndicKeyboard.getInstance();
      }

      this.owner.keyboardState.setKeyState(IndicKeyboard2.layout);
      this.owner.removeKeyRows();
      this.owner.layoutKeys();
      IndicKeyboard2.checkAndFillSuggestions(this.owner);
      this.owner.updateCandidates();
   }
}
