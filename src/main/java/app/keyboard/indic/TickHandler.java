/*
 * Drives repeated deletion. Each message calls onRepeatTick, deletes one character and queues the
 * next tick 50 ms later, so repetition goes on until the pending message is removed.
 */
package app.keyboard.indic;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {
   private IndicKeyboard2 owner;

   TickHandler(IndicKeyboard2 owner) {
      this.owner = owner;
   }

   public final void scheduleNext(long delayMillis) {
      // Removing any pending tick first keeps at most one queued, so repeated scheduleNext calls
      // do not stack up.
      this.removeMessages(0);
      this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
   }

   @Override
   public final void handleMessage(Message message) {
      IndicKeyboard2.onRepeatTick(this.owner);
      this.owner.deleteChar();
      this.scheduleNext(50L);
      int what = message.what;
   }
}
