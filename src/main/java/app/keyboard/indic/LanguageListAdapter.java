/*
 * Adapter over parallel arrays of labels and ids. getCount and getItem use labels, and getItemId
 * uses ids. getView ignores convertView and builds a new LanguageItemView on every call, so each
 * row's highlight reflects the static language and layout at draw time.
 */
package app.keyboard.indic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class LanguageListAdapter extends BaseAdapter {
   private Context context;
   private String[] labels;
   /**
    * Must be at least as long as labels, because getCount takes the labels length.
    */
   private int[] ids;
   private IndicKeyboard2 owner;

   public LanguageListAdapter(IndicKeyboard2 owner, Context context, String[] labels, int[] ids) {
      this.owner = owner;
      this.context = context;
      this.labels = labels;
      this.ids = ids;
   }

   @Override
   public final int getCount() {
      return this.labels.length;
   }

   @Override
   public final Object getItem(int position) {
      return this.labels[position];
   }

   @Override
   public final long getItemId(int position) {
      return (long)this.ids[position];
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      return new LanguageItemView(this.context, this.ids[position], this.labels[position]);
   }
}
