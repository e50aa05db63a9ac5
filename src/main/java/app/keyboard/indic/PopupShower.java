/*
 * Shows the shared keyboard popup at the editor's anchor, at x 0 and y equal to the computed
 * keyboard height, then calls onPopupShown. It does this only when the popup exists and the editor
 * is non-null and ready; otherwise the run does nothing and does not retry.
 */
package app.keyboard.indic;

final class PopupShower implements Runnable {
   private IndicKeyboard2 owner;

   PopupShower(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if(IndicKeyboard2.keyboardPopup != null && this.owner.editor != null && this.owner.editor.isReady()) {
         IndicKeyboard2.keyboardPopup.showAtLocation(this.owner.editor.getAnchorView(), 0, 0, this.owner.computeKeyboardHeight());
         IndicKeyboard2.onPopupShown(this.owner);
      }

   }
}
