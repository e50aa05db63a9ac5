package app.keyboard.indic;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvalor.customcomponent.RevTextView;

import app.keyboard.common.DeviceInfo;

final class LanguageItemView extends RelativeLayout {
   private RevTextView label;
   private ImageView icon;

   public LanguageItemView(Context context, int id, String text) {
      super(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      this.setBackgroundColor(-1);
      this.label = new RevTextView(context);
      this.label.setId(id);
      this.label.setSingleLine(true);
      this.icon = new ImageView(context);
      this.icon.setPadding(0, 0, 20, 0);
      this.label.setPadding(20, 30, 0, 30);
      this.label.setBackgroundColor(0);
      this.label.setTextSize(20.0F);
      this.label.setText(text);
      // Highlight the entry of the current language or layout
      if(text.contains(DeviceInfo.getLanguageLabel(IndicKeyboard2.language)) || text.contains(DeviceInfo.getLanguageLabel(IndicKeyboard2.layout))) {
         this.label.setTextColor(-13444485);
         this.icon.setImageResource(IndicKeyboard2.selectedDrawableId);
      } else {
         this.label.setTextColor(-16777216);
         // INVISIBLE rather than GONE keeps the icon's space, so unselected rows stay the same
         // width.
         this.icon.setVisibility(4);
      }

      // The label is pinned to the left edge and centred vertically; the icon is pinned to the
      // right edge.
      params.addRule(9);
      params.addRule(15);
      this.addView(this.label, params);
      // A fresh params object is needed because the label keeps the one it was added with.
      params = new RelativeLayout.LayoutParams(-2, -2);
      params.addRule(11);
      params.addRule(15);
      this.addView(this.icon, params);
   }
}
