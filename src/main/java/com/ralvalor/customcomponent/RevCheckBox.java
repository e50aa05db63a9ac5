/*
 * A check box that chooses its typeface from the script detected in its label, falling back to the
 * hint when the label is empty. onPreDraw applies it only when the script has changed, while
 * onTextChanged sets it on every text change.
 */
package com.ralvalor.customcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;

import common.util.font.ScriptFontUtil;

public class RevCheckBox extends CheckBox implements TextWatcher {
	/**
	 * -1 makes the first updateTypeface set a typeface for any other script value.
	 */
	private int lastScriptType = -1;

	public RevCheckBox(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		addTextChangedListener(this);
		updateTypeface();
	}

	private void updateTypeface() {
		String text = getText().toString();
		if (text.length() <= 0 && getHint() != null)
			text = getHint().toString();
		int scriptType = ScriptFontUtil.detectScript(text);
		if (scriptType != lastScriptType) {
			lastScriptType = scriptType;
			Typeface typeface = ScriptFontUtil.typefaceForScript(scriptType, getContext());
			setTypeface(typeface);
		}		
	}

	@Override
	public void setTextAppearance(Context context, int resid)
	{
		// Restores the typeface after the appearance, so the style cannot replace the
		// script-chosen one.
		Typeface typeface = getTypeface();
		super.setTextAppearance(context, resid);
		setTypeface(typeface);
	}

	@Override
	public void afterTextChanged(Editable arg0) { }

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onPreDraw() {
		updateTypeface();
		return super.onPreDraw();
	}

	@Override
	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
	{
		// Sets the typeface on every change, without the hint fallback and without updating
		// lastScriptType, so the next onPreDraw may set it again.
		String text = cs.toString();
		int scriptType = ScriptFontUtil.detectScript(text);
		Typeface typeface = ScriptFontUtil.typefaceForScript(scriptType, getContext());
		setTypeface(typeface);
	}
}
