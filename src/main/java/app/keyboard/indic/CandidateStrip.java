/*
 * Draws a horizontal row of words, each in the typeface of its own script, as one row that can be
 * wider than the view, and works out which word a touch falls on. setDisplayed replaces the words
 * and clears selection and scroll; measureWords then fills wordX, wordWidth and totalWidth, which
 * wordAt, onMeasure and onDraw all read, so those arrays must stay in step with
 * displayedCandidates. The hit test runs inside invalidate, turning touchX into selectedIndex, and
 * scrolling is requested through targetScrollX, which onDraw applies.
 */
package app.keyboard.indic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.View;

import common.util.font.ScriptFontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate strip above the keys. It draws the displayed words side by side, scrolls them
 * sideways through ScrollListener and marks the word under the finger. IndicKeyboard2 is its
 * touch listener: on a press it sets touchX and touchActive, and on the release it commits
 * displayedCandidates.get(selectedIndex) when swiping is set and pressed (set by a scroll) is
 * not.
 */
final class CandidateStrip extends View {
   /**
    * Room left and right of each word, in pixels.
    */
   private static final int WORD_GAP = 16;

   /**
    * The list the keyboard builds before handing it to setDisplayed.
    */
   ArrayList<String> suggestions;
   /**
    * The words on show; never null, empty when nothing is shown.
    */
   List<String> displayedCandidates = new ArrayList<String>();
   /**
    * Built in the constructor around a ScrollListener that is given this strip.
    */
   GestureDetector gestures;
   /**
    * Set when a press has picked a word; the keyboard clears it on the release.
    */
   boolean swiping;
   /**
    * True while a finger is down; invalidate hit-tests and onDraw highlights selectedIndex only
    * while it is set.
    */
   boolean touchActive;
   /**
    * Set by a scroll, so the release that ends it picks nothing.
    */
   boolean pressed;
   /**
    * Index into displayedCandidates of the word under the finger, -1 for none; set by invalidate
    * from touchX and reset by setDisplayed.
    */
   int selectedIndex = -1;
   /**
    * Finger x in view coordinates, without the scroll; wordAt adds getScrollX to it.
    */
   int touchX;
   /**
    * Sum of all word widths from measureWords; onMeasure asks for it as the width, so the row may
    * be wider than the screen.
    */
   int totalWidth;
   /**
    * Scroll position that onDraw moves to when it differs from the current one; setDisplayed puts
    * it back to 0.
    */
   int targetScrollX;

   /**
    * Text size in pixels and the base of the measured height.
    */
   private int candidateHeight;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Left edge of each word in the unscrolled row, index for index with wordWidth and
    * displayedCandidates; both arrays start empty, so a hit test before the first measure finds
    * nothing.
    */
   private int[] wordX = new int[0];
   private int[] wordWidth = new int[0];

   CandidateStrip(Context context) {
      super(context);
      gestures = new GestureDetector(context, new ScrollListener(this));
      paint.setColor(0xffffffff);
      setBackgroundColor(0xff2e344a);
      setHorizontalFadingEdgeEnabled(true);
      setWillNotDraw(false);
   }

   /**
    * Text height of the words, in pixels; the strip is a little taller.
    */
   final void setCandidateHeight(int height) {
      candidateHeight = height;
      paint.setTextSize(height);
      // Widths depend on the text size, so the words are measured again before a new layout is
      // requested.
      measureWords();
      requestLayout();
   }

   /**
    * Shows the words of list (null shows none), scrolled back to the first.
    */
   final void setDisplayed(List<String> list) {
      // The words are copied, so later changes to the caller's list cannot move them out of step
      // with wordX.
      displayedCandidates = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
      // Any selection, touch state or scroll refers to the old words, so all of it is cleared.
      selectedIndex = -1;
      touchActive = false;
      swiping = false;
      pressed = false;
      targetScrollX = 0;
      scrollTo(0, 0);
      measureWords();
      requestLayout();
   }

   /**
    * Lays the words end to end from x = 0, each cell being the text width plus WORD_GAP on both
    * sides: text widths 50 and 30 give widths {82, 62}, wordX {0, 82} and totalWidth 144.
    */
   private void measureWords() {
      int count = displayedCandidates.size();
      wordX = new int[count];
      wordWidth = new int[count];
      int x = 0;
      for (int i = 0; i < count; i++) {
         String word = displayedCandidates.get(i);
         // Each word is measured in the typeface of its own script, the same one onDraw draws it
         // in, so cells fit mixed-script lists.
         paint.setTypeface(typefaceFor(word));
         wordX[i] = x;
         wordWidth[i] = (int) paint.measureText(word) + 2 * WORD_GAP;
         x += wordWidth[i];
      }
      totalWidth = x;
   }

   private Typeface typefaceFor(String word) {
      return ScriptFontUtil.typefaceForScript(ScriptFontUtil.detectScript(word), getContext());
   }

   /**
    * The word under touchX, taking the scroll into account; -1 when there is none.
    */
   private int wordAt(int x) {
      // Turns view x into row x. With the widths above, a scroll of 100 and touchX 30 give 130,
      // inside word 1 (82 up to 144); a cell's right edge belongs to the next word.
      int position = x + getScrollX();
      for (int i = 0; i < wordX.length; i++) {
         if (position >= wordX[i] && position < wordX[i] + wordWidth[i]) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Also picks the word under the finger while a touch is active, so a press that is never
    * drawn still selects it.
    */
   @Override
   public void invalidate() {
      // A scroll sets pressed, and the hit test is then skipped, so a swipe does not select the
      // word it ends on; swiping is only set here and is cleared by setDisplayed or from outside.
      if (touchActive && !pressed && wordX != null) {
         selectedIndex = wordAt(touchX);
         if (selectedIndex >= 0) {
            swiping = true;
         }
      }
      super.invalidate();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = resolveSize(totalWidth, widthMeasureSpec);
      // One and a half times the text size plus padding: text size 40 with no padding asks for 60.
      int height = resolveSize(candidateHeight + candidateHeight / 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
      setMeasuredDimension(width, height);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (displayedCandidates.isEmpty()) {
         return;
      }
      int height = getHeight();
      for (int i = 0; i < displayedCandidates.size() && i < wordX.length; i++) {
         String word = displayedCandidates.get(i);
         paint.setTypeface(typefaceFor(word));
         // The highlight fills the whole cell, gaps included, over the full strip height.
         if (touchActive && i == selectedIndex) {
            paint.setColor(0xff32da7b);
            canvas.drawRect(wordX[i], 0, wordX[i] + wordWidth[i], height, paint);
         }
         // the word as typed comes first and is drawn dimmer than the suggestions
         paint.setColor(i == 0 && displayedCandidates.size() > 1 ? 0xffb0b4c0 : 0xffffffff);
         // Baseline that centres the text; ascent is negative, so height 60, ascent -30 and
         // descent 8 give y = (60 + 30 - 8) / 2 = 41.
         float y = (height - paint.ascent() - paint.descent()) / 2;
         canvas.drawText(word, wordX[i] + WORD_GAP, y, paint);
         // A separator right of each word, over the middle half of the strip height.
         paint.setColor(0xff5a6078);
         canvas.drawLine(wordX[i] + wordWidth[i], height / 4f, wordX[i] + wordWidth[i], height * 3 / 4f, paint);
      }
      // A pending scroll is applied at draw time, and only when it differs, so scrollTo is not
      // called again once the strip is there.
      if (targetScrollX != getScrollX()) {
         scrollTo(targetScrollX, getScrollY());
      }
   }
}
