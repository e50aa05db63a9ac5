/*
 * Selection listener that refills the owner's suggestions on every cursor or selection change,
 * unless the owner's skipNextDelete flag is set. The positions it receives are not used.
 */
package app.keyboard.indic;

import com.ralvalor.customcomponent.SelectionListener;

final class SizeListener implements SelectionListener {
   private IndicKeyboard2 owner;

   SizeListener(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onSelectionChanged(int selStart, int selEnd) {
      if(!this.owner.skipNextDelete) {
         IndicKeyboard2.checkAndFillSuggestions(this.owner);
      }

   }
}
