/*
 * Background task that resets the owner's suggester and then sets it to the current language code,
 * off the UI thread. The pre- and post-execute steps add nothing, and the byte constructor ignores
 * its argument.
 */
package app.keyboard.indic;

import android.os.AsyncTask;

final class LoadTask extends AsyncTask {
   private IndicKeyboard2 owner;

   LoadTask(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   LoadTask(IndicKeyboard2 owner, byte unused) {
      this(owner);
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // The language is read from the static field when the task runs, not when it is created.
      this.owner.suggester.reset();
      this.owner.suggester.setLanguage(IndicKeyboard2.toLangCode(IndicKeyboard2.language));
      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
   }
}
