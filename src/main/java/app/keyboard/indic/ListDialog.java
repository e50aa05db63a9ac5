/*
 * Dialog that shows a given ListView. The list is set as content in onCreate, so it is attached
 * when the dialog is first created. dismissDialog just dismisses; LanguageItemClickListener calls
 * it after a pick.
 */
package app.keyboard.indic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

final class ListDialog extends Dialog {
   private ListView list;

   public ListDialog(Context context, ListView list) {
      super(context);
      this.list = list;
   }

   public final void dismissDialog() {
      this.dismiss();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(this.list);
   }
}
