/*
 * An edit field that exposes its text, cursor, selection and focus to autocomplete logic through
 * AutoCompleteHost, and replaces the clipboard menu, touch handling and soft-keyboard behaviour
 * with its own. The constructor reads singleLine and inputType from the attributes and infers
 * single-line mode from the input type. Touches set a flag that makes onSelectionChanged forward
 * selection changes to SelectionListeners until an edit removes or replaces characters. onPreDraw
 * keeps the typeface matched to the script of the text or hint, and setSoftInputShown decides
 * whether a touch shows or hides the keyboard.
 */
package com.ralvalor.customcomponent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import common.util.font.ScriptFontUtil;
import license.LicenseManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RevEditText extends EditText implements TextWatcher, AutoCompleteHost {
	
	/**
	 * Changed only through setSoftInputShown; while it is false, touches show the keyboard and the
	 * menu offers Input Methods.
	 */
	private boolean softInputShown = false;
	private boolean singleLine = false;
	
	/**
	 * Set by every licensed, enabled, focusable touch, and cleared in onTextChanged when
	 * characters are removed or replaced.
	 */
	private boolean selectionFromTouch = false;
	private List selectionListeners;
	private int lastScriptType = -1;
	
	/**
	 * Class bits of the input type after construction; stays 0 in the layout editor.
	 */
	private int inputTypeClass;
	/**
	 * Raw inputType attribute value, or -1 when the attribute is absent.
	 */
	private int inputTypeAttribute = -1;

	public RevEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// layout editor preview - return early
		if (this.isInEditMode() == true) {
			// In the layout editor the attributes, watcher, typeface and keyboard setup are all
			// skipped, and selectionListeners stays null.
			return;
		}

		int count = attributeSet.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attr = attributeSet.getAttributeName(i);

			// Handle the singleLine attribute if it exists
			if (attr.equals("singleLine")) {
				singleLine = attributeSet.getAttributeBooleanValue(i,false);
			}
			if (attr.equals("inputType")) {
				inputTypeAttribute = attributeSet.getAttributeIntValue(i,-1);
			}
		}

		// A single line edit box can be set using either the singleLine attribute or the inputType attribute 
		// (some text input types are assumed to imply single line)
		inputTypeClass = getInputType() & InputType.TYPE_MASK_CLASS;

		// Single-line mode is inferred only when singleLine was not set true. Example: a number,
		// phone or date/time class gives single line; a text class gives it only when inputType
		// was given explicitly and the variation is listed below, so a long-message or
		// postal-address variation stays multi-line.
		if (singleLine == false) {
			if (inputTypeClass == InputType.TYPE_CLASS_NUMBER || inputTypeClass == InputType.TYPE_CLASS_PHONE || inputTypeClass == InputType.TYPE_CLASS_DATETIME) {
				singleLine = true;
			}
			else if (inputTypeClass == InputType.TYPE_CLASS_TEXT && inputTypeAttribute != -1) {
				// TYPE_TEXT_VARIATION_NORMAL is 0, so a plain text inputType counts as single
				// line.
				switch (getInputType() & InputType.TYPE_MASK_VARIATION) {
				case InputType.TYPE_TEXT_VARIATION_NORMAL: 
				case InputType.TYPE_TEXT_VARIATION_URI: 
				case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE:
				case InputType.TYPE_TEXT_VARIATION_PERSON_NAME:
				case InputType.TYPE_TEXT_VARIATION_PASSWORD:
				case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
				case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT:
				case InputType.TYPE_TEXT_VARIATION_FILTER:
				case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
				case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
					singleLine = true;
					break;
				}
			}
		}

		// Registering itself lets onTextChanged clear the touch flag on edits.
		addTextChangedListener(this);
		updateTypeface();
		disableSoftKeyboard();

	}
	
	private void updateTypeface() {
		// A typeface is set only when the detected script differs from lastScriptType.
		String text = getText().toString();
		
		// fall back to the hint when there is no text yet
		if (text.length() <= 0 && getHint() != null)
			text = getHint().toString();
		int scriptType = ScriptFontUtil.detectScript(text);
		if (scriptType != lastScriptType) {
			lastScriptType = scriptType;
			Typeface typeface = ScriptFontUtil.typefaceForScript(scriptType, getContext());
			setTypeface(typeface);
		}		
	}

    private void disableSoftKeyboard() {
    	// The selection listener list is created here, so it exists only when the constructor
    	// reaches this call.
    	selectionListeners = new ArrayList();
        int inputType = this.getInputType();
        // 0x80000 is TYPE_TEXT_FLAG_NO_SUGGESTIONS
		setInputType(inputType | 0x80000);
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
		if (Build.VERSION.SDK_INT >= 13)
        {
            try {
                // Reflection keeps this compiling without the method; any exception leaves the
                // focus behaviour unchanged.
                Method method = TextView.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.invoke(this, false);
            }
            catch (Exception e) {
                // method not available - ignore
            }
        }
    }

    @Override
	public View getHostView() {
		// Returns the root of the hierarchy, not this field.
		return this.getRootView();
	}

	@Override
	public void afterTextChanged(Editable arg0) { }

	@Override
	public void setHostText(String text) {
		this.setText(text);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {	}

	@Override
	public int getHostCursor() {
		return getCursor();
	}

	@Override
	public void postToHost(Runnable r) {
		this.post(r);
	}

	@Override
	public void addHostSelectionListener(SelectionListener listener) {
		addSelectionListener(listener);
	}

	@Override
	public int getHostSelectionEnd() {
		return getSelectionEnd();
	}

	@Override
	public void setHostCursor(int index) {
		setCursor(index);
	}

	/**
	 * Returns the code unit before the cursor, or 65535 when the cursor is at 0 or -1.
	 */
	public int getCharBeforeCursor() {
		int cursor = getCursor();
		if (cursor > 0) {
			return getText().toString().charAt(cursor - 1);
		} else return (1 << 16) - 1;
	}

	public int getCursor() {
		return getSelectionEnd();
	}

	@Override
	public CharSequence getHint() {
		return super.getHint();
	}

	@Override
	public int getHostSelectionStart() {
		return getSelectionStart();
	}

	@Override
	public boolean hasHostFocus() {
		return this.isFocused();
	}

	@Override
	public boolean isSingleLine() {
		return singleLine;
	}

	@Override
	public int getCharBeforeHostCursor() {
		return getCharBeforeCursor();
	}

	@Override
	public CharSequence getHostText() {
		return getText();
	}

	@Override
	public int getHostInputType() {
		return getInputType();
	}

	@Override
	public boolean isHostSingleLine() {
		return isSingleLine(); 
	}

	@Override
	public void setHostTextWithCursor(String newText, int newCursor) {
		setTextAndCursor(newText, newCursor);
	}

	@Override
	protected void onCreateContextMenu(final ContextMenu menu) {
		// Unlicensed: the stock menu is built instead.
		if (LicenseManager.isLicensed() == false) {
			super.onCreateContextMenu(menu);
			return;
		}

		final EditTextMenuListener menuListener = new EditTextMenuListener(this);
		
		// Select All, Copy and Cut need non-empty text and a valid selection start.
		boolean hasTextSelection = (getText().length() > 0 && getSelectionStart() >= 0);
		if (hasTextSelection == true) {
			menu.add(Menu.FIRST, android.R.id.selectAll, 0, "Select All").setOnMenuItemClickListener(menuListener);

			hasTextSelection = (getText().length() > 0 && getSelectionStart() >= 0);
			if (hasTextSelection == true) {
				menu.add(Menu.FIRST, android.R.id.copy, 0, "Copy").setOnMenuItemClickListener(menuListener);
				menu.add(Menu.FIRST, android.R.id.cut, 0, "Cut").setOnMenuItemClickListener(menuListener);
			}
		}
		boolean addPaste = false;
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		// Paste needs both selection ends valid and a primary clip on the clipboard.
		if (selStart >= 0 && selEnd >= 0) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			addPaste = clipboard.hasPrimaryClip();
		}
		if (addPaste) {
			menu.add(Menu.FIRST, android.R.id.paste, 0, "Paste").setOnMenuItemClickListener(menuListener);
		}
		if (softInputShown == false) {
			menu.add(Menu.FIRST, android.R.id.switchInputMethod, 0, "Input Methods").setOnMenuItemClickListener(menuListener);
		}
		menu.setHeaderTitle("Select");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onPreDraw() {
		updateTypeface();
		return super.onPreDraw();
	}

	@Override
	protected void onSelectionChanged(final int selStart, final int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// Every selection change after a touch is reported, whether or not the end moved, until
		// onTextChanged clears the flag.
		if (selectionListeners != null) {
			if (selectionFromTouch == true) {
				for (Object oListener : selectionListeners) {
					SelectionListener listener = (SelectionListener)oListener;
					listener.onSelectionChanged(selStart, selEnd);
				}
				return;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		// This method serves both as TextView's own text-change hook and as the watcher callback,
		// so it can run twice per change. arg2 is the replaced length: an insertion (0) keeps the
		// flag, a backspace or replacement (1 or more) clears it.
		if (arg2 > 0) {
			selectionFromTouch = false;
		}
	}

	@Override
	public boolean onTextContextMenuItem(final int id) {
		if (LicenseManager.isLicensed() == false) {
			return false;
		}

		boolean hasFocus = isFocused();

		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();

		// use the whole text when the view is not focused
		if (hasFocus == false) {
			selStart = 0;
			selEnd = getText().length();
		}

		// Normalises reversed selections and clamps -1 to 0, e.g. 8..3 becomes 3..8 and -1..-1
		// becomes 0..0; an unfocused field uses the whole text.
		int start = Math.min(selStart, selEnd);
		int end = Math.max(selStart, selEnd);

		start = start > 0 ? start : 0;
		end = end > 0 ? end : 0;

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		switch (id) {

		case android.R.id.selectAll: 
			Selection.setSelection(getEditableText(), 0, getText().length()); 
			return true; 

        // Consumed without entering a selection mode.
        case android.R.id.startSelectingText:
            return true;
		case android.R.id.cut: {
			if (start == end) { 
				// there has been no selection so select ALL text
				// and cut it 
				start = 0; 
				end = getText().length();
			}

			// Equal only for empty text: consumed, with the clipboard left untouched.
			if (start == end) {
				// no text to select
				return true;
			}
			// Copies the range, moves the cursor to the range end, then deletes the range.
			clipboard.setPrimaryClip(ClipData.newPlainText("text", getText().subSequence(start, end)));
			Selection.setSelection(getEditableText(), end);
			getEditableText().replace(start, end, "", 0, 0);
			return true;
		}
		case android.R.id.copy: {
			if (start == end) {
				// there has been no selection so select ALL text
				// and copy it
				start = 0;
				end = getText().length();
			}
			if (start == end) {
				// no text to select
				return true;
			}
			clipboard.setPrimaryClip(ClipData.newPlainText("text", getText().subSequence(start, end)));
			// Text is unchanged; the selection collapses to the end of the copied range.
			Selection.setSelection(getEditableText(), end);
			return true;
		}
		case android.R.id.paste: {
			// Only the first clip item's text is used; with none, nothing changes but the item is
			// consumed. Unlike the auto-complete field, the clipboard keeps its content after
			// pasting.
			ClipData data = clipboard.getPrimaryClip();
            ClipData.Item item = null;
            if (data != null) {
            	if (data.getItemCount() > 0) {
            		item = data.getItemAt(0);
            	}
            }

            String clipText = null;
            if (item != null && item.getText() != null) {
                clipText = item.getText().toString();
            }
            
            if (clipText != null) {
                Selection.setSelection(getEditableText(), end);
                getEditableText().replace(start, end, clipText);
            }

			return true;
		}
		case android.R.id.switchInputMethod:
       		// Opens the input method picker when the service exists.
       		InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       		if (mgr != null) {
       			mgr.showInputMethodPicker();
       		}
       		return true;
		}
		// Other ids are not handled.
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Unlicensed, disabled or unfocusable fields get stock touch handling.
		if (LicenseManager.isLicensed() == false) {
			return super.onTouchEvent(event);
		}
		
		if (isEnabled() == false || isFocusable() == false) {
			return super.onTouchEvent(event);
		}

		/*
		 allow standard processing first
		*/
		selectionFromTouch = true;
		getSelectionEnd();
		// Focus is requested for every touch event, and the flag set above is already in place
		// when the superclass moves the cursor.
		requestFocus();
		
		super.onTouchEvent(event);
		
		/*
		 this control has its own idea about showing the keyboard... 
		 *
		 */
		InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      	// The superclass result is ignored: the keyboard is hidden if softInputShown is true and
      	// shown otherwise, and the event is always consumed.
      	if (softInputShown == true) {
     		// if soft keyboard already showing then try to hide it
     		mgr.hideSoftInputFromWindow(getWindowToken(), 0);
      	}
     	else {
     		mgr.showSoftInput(this, 0);
      	}
       
		return true;
	}

	public void addSelectionListener(SelectionListener listener) {
		// The list exists only after a normal constructor run; in the layout editor it is null.
		selectionListeners.add(listener);
	}

	// auxiliary methods

	public void setSoftInputShown(boolean shown_) {
		// Only setter for softInputShown; when true, touches hide the keyboard instead of showing
		// it, and the Input Methods item is left out.
		softInputShown = shown_;
	}

	/**
	 * Out-of-range cursors go to the end, e.g. text "abc" with 7 or -1 gives 3; unlike the
	 * auto-complete field, watchers get only setText's own notifications.
	 */
	public void setTextAndCursor(String text_, final int cursor_) {
		setText(text_);
		
		int startCursor = cursor_;
		if (startCursor < 0 || startCursor > getText().length()) {
			startCursor = getText().length();
		}
		setSelection(startCursor, startCursor);
		// Drops any input method composing span left over from before the text was replaced.
		clearComposingText();
	}

	public void setCursor(int cursor_) {
		// Out-of-range positions are ignored, not clamped.
		if (cursor_ < 0 || cursor_ > getText().length()) {
			return;
		}
		Selection.setSelection(getEditableText(), cursor_, cursor_);
	}

}
