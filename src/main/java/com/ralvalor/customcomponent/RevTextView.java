/*
 * Chooses the typeface from the text, or from the hint when the text is empty, using
 * ScriptFontUtil's detection. It checks on every text change and before every draw, but calls
 * setTypeface only when the detected script differs from the previous one.
 */
package com.ralvalor.customcomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import common.util.font.ScriptFontUtil;

/**
 * Text view whose typeface follows the script of its text, or of its hint when the text is empty.
 */
public class RevTextView extends TextView {

	/**
	 * -1 matches no script number, so the first update always sets a typeface.
	 */
	private int lastScriptType = -1;
	/**
	 * False while TextView's constructor runs, which sets the text before this class is ready.
	 */
	private boolean ready;

	public RevTextView(Context context) {
		super(context);
		ready = true;
		updateTypeface();
	}

	public RevTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		ready = true;
		updateTypeface();
	}

	private void updateTypeface() {
		CharSequence current = getText();
		String text = current != null ? current.toString() : "";
		// Empty text falls back to the hint: an empty field with a Tamil hint gets Tamil's
		// typeface.
		if (text.length() <= 0 && getHint() != null)
			text = getHint().toString();
		int scriptType = ScriptFontUtil.detectScript(text);
		// Setting the typeface only when the script changes keeps repeated setTypeface calls off
		// every keystroke and every frame.
		if (scriptType != lastScriptType) {
			lastScriptType = scriptType;
			Typeface typeface = ScriptFontUtil.typefaceForScript(scriptType, getContext());
			setTypeface(typeface);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (ready) {
			updateTypeface();
		}
	}

	/**
	 * onPreDraw runs before each frame, so a hint changed while the text stays empty still gets
	 * its font before it is drawn.
	 */
	@Override
	public boolean onPreDraw() {
		updateTypeface();
		return super.onPreDraw();
	}
}
