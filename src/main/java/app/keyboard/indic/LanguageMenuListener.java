/*
 * Long-press handler for the language button. A long press first closes whichever popup is
 * showing, checking the alternate-keys popup before the hint popup. With no popup open, it builds
 * a vertical menu of up to three entries (English, the current Indic language, phonetic) in the
 * shared hintPopup and shows it over the keyboard. The entry for the current mode is drawn in
 * black and the others in white. Each entry gets its own option listener, which reaches the
 * keyboard through this object.
 */
package app.keyboard.indic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvalor.customcomponent.RevTextView;

final class LanguageMenuListener implements View.OnLongClickListener {
   /**
    * Package-visible because the option listeners read owner through it.
    */
   IndicKeyboard2 owner;

   LanguageMenuListener(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onLongClick(View view) {
      // Closing takes precedence: a long press with a popup open never opens the menu, and it
      // returns true so the press is consumed.
      if(IndicKeyboard2.altKeysPopup != null && IndicKeyboard2.altKeysPopup.isShowing()) {
         IndicKeyboard2.altKeysPopup.dismiss();
         return true;
      } else if(IndicKeyboard2.hintPopup != null && IndicKeyboard2.hintPopup.isShowing()) {
         IndicKeyboard2.hintPopup.dismiss();
         return true;
      } else {
         // A new PopupWindow replaces the shared static hintPopup each time, so the option
         // listeners dismiss this latest one.
         IndicKeyboard2.hintPopup = new PopupWindow(this.owner.activity);
         IndicKeyboard2.hintPopup.setOutsideTouchable(false);
         LinearLayout menuLayout = new LinearLayout(this.owner.activity);
         // Each entry is full width and one key tall.
         LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.owner.keyHeight);
         itemParams.gravity = Gravity.CENTER_HORIZONTAL;
         menuLayout.setOrientation(LinearLayout.VERTICAL);
         menuLayout.setGravity(Gravity.CENTER);
         menuLayout.setPadding(10, 0, 10, 0);
         RevTextView englishItem = new RevTextView(this.owner.activity);
         englishItem.setTextSize(18.0F);
         englishItem.setGravity(Gravity.CENTER);
         if(IndicKeyboard2.mode == 0) {
            englishItem.setTextColor(Color.BLACK);
         } else {
            englishItem.setTextColor(Color.WHITE);
         }

         englishItem.setText("English (ABC)");
         englishItem.setBackgroundResource(IndicKeyboard2.popDrawableId);
         // rowEnabled indexes follow the mode numbers 0, 1 and 2; a disabled entry is left out of
         // the layout, but its listener is still attached.
         if(this.owner.rowEnabled[0]) {
            menuLayout.addView(englishItem, itemParams);
         }

         englishItem.setOnClickListener(new EnglishOptionListener(this));
         RevTextView indicItem = new RevTextView(this.owner.activity);
         indicItem.setTextSize(18.0F);
         indicItem.setGravity(Gravity.CENTER);
         if(IndicKeyboard2.mode == 1) {
            indicItem.setTextColor(Color.BLACK);
         } else {
            indicItem.setTextColor(Color.WHITE);
         }

         indicItem.setText(this.owner.getLanguageName());
         indicItem.setBackgroundResource(IndicKeyboard2.popDrawableId);
         if(this.owner.rowEnabled[1]) {
            menuLayout.addView(indicItem, itemParams);
         }

         indicItem.setOnClickListener(new IndicOptionListener(this));
         RevTextView phoneticItem = new RevTextView(this.owner.activity);
         phoneticItem.setTextSize(18.0F);
         phoneticItem.setGravity(Gravity.CENTER);
         if(IndicKeyboard2.mode == 2) {
            phoneticItem.setTextColor(Color.BLACK);
         } else {
            phoneticItem.setTextColor(Color.WHITE);
         }

         String toggleText = String.valueOf(IndicKeyboard2.getToggleText());
         // The toggle text goes in brackets; if getToggleText gives X, the entry reads "Phonetic
         // (X)".
         phoneticItem.setText("Phonetic (" + toggleText + ")");
         phoneticItem.setBackgroundResource(IndicKeyboard2.popDrawableId);
         if(this.owner.rowEnabled[2]) {
            menuLayout.addView(phoneticItem, itemParams);
         }

         phoneticItem.setOnClickListener(new PhoneticOptionListener(this));
         IndicKeyboard2.hintPopup.setContentView(menuLayout);
         menuLayout.setBackgroundResource(IndicKeyboard2.popDrawableId);
         IndicKeyboard2.hintPopup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         // This call overrides the one above: -2 is WRAP_CONTENT for the width, and the height is
         // four key heights, for example 400 for 100-pixel keys.
         IndicKeyboard2.hintPopup.setWindowLayoutMode(-2, this.owner.keyHeight << 2);
         // Height is one key per candidate row; for example, keyHeight 100 and candidateLimit 3
         // give 300.
         IndicKeyboard2.hintPopup.setHeight(this.owner.keyHeight * this.owner.candidateLimit);
         IndicKeyboard2.hintPopup.setAnimationStyle(android.R.style.Animation_Translucent);
         // Gravity 0 measures x and y from the top-left, and x equal to screenWidth pushes the
         // popup to the right edge. For example, keyboard height 800 with keyHeight 100,
         // candidateLimit 3 and bottomPadding 10 gives y = 800 - 300 - 30 = 470.
         IndicKeyboard2.hintPopup.showAtLocation(this.owner.editor.getAnchorView(), 0, this.owner.screenWidth, this.owner.computeKeyboardHeight() - this.owner.keyHeight * this.owner.candidateLimit - this.owner.bottomPadding * this.owner.candidateLimit);
         return true;
      }
   }
}
