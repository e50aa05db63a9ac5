/*
 * Builds one row of the language list: a single-line label on the left and a selection icon on the
 * right, on a white background. The row is highlighted, with coloured text and a visible icon,
 * when its text contains the label for the current language or for the current layout.
 */
package app.keyboard.indic;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvalor.customcomponent.RevTextView;

import app.keyboard.common.DeviceInfo;

final class LanguageItemView extends RelativeLayout {
   private RevTextView label;
   private ImageView icon;

   /**
    * id becomes the label view's id, and text is what the row displays.
    */
   public LanguageItemView(Context context, int id, String text) {
      super(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      this.setBackgroundColor(Color.WHITE);
      this.label = new RevTextView(context);
      this.label.setId(id);
      this.label.setSingleLine(true);
      this.icon = new ImageView(context);
      this.icon.setPadding(0, 0, 20, 0);
      this.label.setPadding(20, 30, 0, 30);
      this.label.setBackgroundColor(Color.TRANSPARENT);
      this.label.setTextSize(20.0F);
      this.label.setText(text);
      // Highlight the entry of the current language or layout
      if(text.contains(DeviceInfo.getLanguageLabel(IndicKeyboard2.language)) || text.contains(DeviceInfo.getLanguageLabel(IndicKeyboard2.layout))) {
         // Matching is by substring, so a row can be highlighted for either language or layout,
         // and two rows can light up when the two differ.
         this.label.setTextColor(-13444485);
         this.icon.setImageResource(IndicKeyboard2.selectedDrawableId);
      } else {
         this.label.setTextColor(Color.BLACK);
         // INVISIBLE, unlike GONE, keeps the icon measured and taking its space in the row.
         this.icon.setVisibility(INVISIBLE);
      }

      params.addRule(ALIGN_PARENT_LEFT);
      params.addRule(CENTER_VERTICAL);
      this.addView(this.label, params);
      // A fresh params object is needed because the first one now belongs to the label; changing
      // it would also move the label.
      params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.addRule(ALIGN_PARENT_RIGHT);
      params.addRule(CENTER_VERTICAL);
      this.addView(this.icon, params);
   }
}
