/*
 * Scrolls a CandidateStrip horizontally by the drag distance, keeping the offset within 0 and
 * totalWidth minus the strip width. Every scroll marks the strip as pressed and records the new
 * offset in targetScrollX.
 */
package app.keyboard.indic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollListener extends GestureDetector.SimpleOnGestureListener {
   private CandidateStrip scrollView;

   ScrollListener(CandidateStrip scrollView) {
      this.scrollView = scrollView;
   }

   @Override
   public final boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
      this.scrollView.pressed = true;
      // The content fits the strip, so nothing moves, but the event is still consumed.
      if(this.scrollView.totalWidth <= this.scrollView.getWidth()) {
         return true;
      } else {
         // distanceX is positive when the finger moves left, so the offset grows; for example, 100
         // plus 30 gives 130.
         int scrollX = (int)((float)this.scrollView.getScrollX() + distanceX);
         if(scrollX < 0) {
            scrollX = 0;
         }

         // Undo the step if it would scroll past the end of the content
         if(this.scrollView.getWidth() + scrollX > this.scrollView.totalWidth) {
            // For example, with width 300, totalWidth 500 and offset 180, a step of 40 gives 220;
            // 520 exceeds 500, so the offset returns to 180.
            scrollX = (int)((float)scrollX - distanceX);
         }

         this.scrollView.targetScrollX = scrollX;
         this.scrollView.scrollTo(scrollX, this.scrollView.getScrollY());
         this.scrollView.invalidate();
         return true;
      }
   }
}
