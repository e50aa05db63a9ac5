/*
 * Extends RevTextView with a fixed language font, long-press alternate codes and an optional icon
 * drawn over the label. The keyboard builds one per key, sets the alternates and the icon, and
 * reads the alternates back on a long press.
 */
package com.ralvalor.customcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import common.util.font.ScriptFontUtil;

/**
 * A key of the in-app keyboard: a RevTextView set in the font of the keyboard's language, that
 * keeps the codes of its long-press alternates and can show an icon instead of a label.
 */
public class RevKey extends RevTextView {

	private char[] altText;
	private Drawable drawable;

	/**
	 * language is the keyboard's language or layout code (0 to 10, or 20 for the Roman layout),
	 * which picks the key font as ScriptFontUtil numbers scripts.
	 */
	public RevKey(Context context, int language) {
		super(context);
		// Layouts 9 and 10 use another script's font: 9 takes Bengali and 10 Devanagari. 20 and 0
		// to 8 pass through unchanged, so 20 gets the Latin font. RevTextView's constructor has
		// already chosen a font for the empty label; this replaces it, and RevTextView sets its
		// own choice again whenever the detected script of the text changes.
		int script = language == 9 ? ScriptFontUtil.BENGALI : language == 10 ? ScriptFontUtil.DEVANAGARI : language;
		setTypeface(ScriptFontUtil.typefaceForScript(script, context));
	}

	/**
	 * Codes of the long-press alternates: labels separated by 0. Null or empty for none.
	 */
	public void setAltText(char[] altText) {
		this.altText = altText;
	}

	public char[] getAltText() {
		return altText;
	}

	/**
	 * Shows the drawable resource centred on the key instead of the label; 0 shows none.
	 */
	public void setDrawable(int resId) {
		// The drawable is loaded with the view's theme, and invalidate makes the icon appear or
		// vanish on the next frame.
		drawable = resId != 0 ? getContext().getResources().getDrawable(resId, getContext().getTheme()) : null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			return;
		}
		// The icon side is three fifths of the key's shorter side, capped by the drawable's own
		// size. On a 100 by 80 key the size is 48: a 24-pixel icon stays 24, a 64-pixel one
		// shrinks to 48, and a drawable with no intrinsic size (-1) fills 48. Width and height are
		// capped separately, so a non-square icon can change shape.
		int size = Math.min(getWidth(), getHeight()) * 3 / 5;
		int width = drawable.getIntrinsicWidth() > 0 ? Math.min(size, drawable.getIntrinsicWidth()) : size;
		int height = drawable.getIntrinsicHeight() > 0 ? Math.min(size, drawable.getIntrinsicHeight()) : size;
		// A single-line label scrolls the canvas to centre the text; the icon stays on the key.
		int left = getScrollX() + (getWidth() - width) / 2;
		int top = getScrollY() + (getHeight() - height) / 2;
		drawable.setBounds(left, top, left + width, top + height);
		drawable.draw(canvas);
	}
}
