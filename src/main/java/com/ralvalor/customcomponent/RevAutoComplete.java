/*
 * A multi-token auto-complete text field that exposes its text, cursor, selection and focus to
 * autocomplete logic through AutoCompleteHost, and replaces the platform's clipboard menu, touch
 * handling and soft-keyboard behaviour with its own. Touch events set a flag and record the
 * selection end, and onSelectionChanged uses both to tell registered SelectionListeners only about
 * selection moves caused by a touch. Watchers passed to addTextChangedListener are also kept in a
 * list, so setTextAndCursor can send afterTextChanged to them again. Before each draw the typeface
 * is swapped to match the script detected in the text or, when the text is empty, in the hint.
 * When LicenseManager.isLicensed() is false, menu, menu-item and touch handling fall back to the
 * superclass.
 */
package com.ralvalor.customcomponent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import common.util.font.ScriptFontUtil;
import license.LicenseManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RevAutoComplete extends MultiAutoCompleteTextView implements AutoCompleteHost {

	/**
	 * Own reference to the tokenizer given to setTokenizer, read by enoughToFilter; null until
	 * setTokenizer is called.
	 */
	private MultiAutoCompleteTextView.Tokenizer tokenizer;
	/**
	 * Every watcher passed to addTextChangedListener, in registration order; null until the first
	 * one arrives.
	 */
	private ArrayList textWatchers;

	private boolean softInputShown = false;
	private boolean singleLine = false;

	/**
	 * Set by onTouchEvent just before the superclass handles the touch, and cleared by the next
	 * onSelectionChanged, so only the first selection change after a touch can reach the
	 * listeners.
	 */
	private boolean selectionFromTouch = false;
	private List selectionListeners;
	/**
	 * Selection end captured at the start of the current touch, compared with the new end in
	 * onSelectionChanged.
	 */
	private int lastSelectionEnd = 0;
	/**
	 * Script value the current typeface was chosen for; -1 makes the first onPreDraw set a
	 * typeface for any other script value.
	 */
	private int lastScriptType = -1;

	public RevAutoComplete(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// Reads the attribute set directly, so it must not be null; singleLine is matched by
		// attribute name alone, in any namespace, and defaults to false.
		int count = attributeSet.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attr = attributeSet.getAttributeName(i);
			attributeSet.getAttributeValue(i);

			// Handle the singleLine attribute if it exists
			if (attr.equals("singleLine")) {
				singleLine = attributeSet.getAttributeBooleanValue(i,false);
			}
		}

        // Created after super(), so a selection change triggered by the superclass constructor
        // sees null and notifies nobody.
        selectionListeners = new ArrayList();
        disableSoftKeyboard();
	}

    /**
     * Adds the no-suggestions flag to the current input type, asks the input method manager to
     * hide the keyboard for this view's window, and on SDK 13 and later turns off showing the soft
     * input on focus.
     */
    private void disableSoftKeyboard() {
        int inputType = this.getInputType();
        // 0x80000 is TYPE_TEXT_FLAG_NO_SUGGESTIONS
		setInputType(inputType | 0x80000);
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
		if (Build.VERSION.SDK_INT >= 13)
        {
            // Looked up by reflection so the call compiles without the method in the SDK; any
            // exception, including a missing method, is swallowed and focus behaviour stays as it
            // was.
            try {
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
		// Returns the root of the view hierarchy, not this field itself.
		return this.getRootView();
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher){
		// Created lazily so the override works even when it runs before this class's constructor
		// body, because Java dispatches calls made in a superclass constructor to overrides.
		if (textWatchers == null){
			textWatchers = new ArrayList();	
		}
		textWatchers.add(watcher);
		// Still registered with the superclass, so each watcher also gets the normal text-change
		// callbacks.
		super.addTextChangedListener(watcher);
	}

	@Override
	public void setHostText(String text) {
		this.setText(text);
	}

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
	public boolean enoughToFilter() {
		// Counts the characters between the tokenizer's token start and the selection end.
		// Example: cursor at 7 and token start 5 give 2, which passes a threshold of 2 but not 3.
		Editable text = getText();
        int end = getSelectionEnd();
        // No selection (-1) means there is nothing to filter.
        if (end < 0) {
            return false;
        }
        // Without a tokenizer there is no token to measure, so filtering never starts.
        if (tokenizer == null) {
            return false;
        }

        int start = tokenizer.findTokenStart(text, end);

        if (end - start >= getThreshold()) {
            return true;
        }

        return false;
		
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
	 * Returns the UTF-16 code unit just before the cursor as an int, or 65535 when the cursor is
	 * at 0 or there is no selection (-1).
	 */
	public int getCharBeforeCursor() {
		int cursor = getCursor();
		if (cursor > 0) {
			return getText().toString().charAt(cursor - 1);
		} else return (1 << 16) - 1;
	}

	/**
	 * The cursor is the selection end, so with a reversed selection it can be the lower index.
	 */
	public int getCursor() {
		return getSelectionEnd();
	}

	@Override
	public CharSequence getHint() {
		return super.getHint();
	}

	@Override
	public Editable getText() {
		return super.getText();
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
		// When not licensed, the stock text context menu is built instead.
		if (LicenseManager.isLicensed() == false) {
			super.onCreateContextMenu(menu);
			return;
		}
		
		// One listener built around this view serves every item added below.
		final AutoCompleteMenuListener menuListener = new AutoCompleteMenuListener(this);
		
		// Select All, Copy and Cut appear only when there is text and a selection start exists; an
		// empty field shows none of them.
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
		// Paste is offered only when both selection ends are valid and the clipboard holds a
		// primary clip.
		if (getSelectionStart() >= 0 && getSelectionEnd() >= 0) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			addPaste = clipboard.hasPrimaryClip();
		}
		if (addPaste) {
			menu.add(Menu.FIRST, android.R.id.paste, 0, "Paste").setOnMenuItemClickListener(menuListener);
		}
		// Input Methods is offered while softInputShown is false, its initial value.
		if (softInputShown == false) {
			menu.add(Menu.FIRST, android.R.id.switchInputMethod, 0, "Input Methods").setOnMenuItemClickListener(menuListener);
		}
		menu.setHeaderTitle("Select");
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(final boolean focused,
			final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(final boolean changed,
			final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onPreDraw() {
		// Detects the script on every pre-draw but changes the typeface only when the script
		// differs from the last one applied.
		String t = getText().toString();
		
		// fall back to the hint when there is no text yet
		if (t.length() <= 0 && getHint() != null){
			t = getHint().toString();
		}
		
		int scriptType = ScriptFontUtil.detectScript(t);
        if (scriptType != lastScriptType) {
        	lastScriptType = scriptType;
            setTypeface(ScriptFontUtil.typefaceForScript(scriptType, getContext()));
        }
       
        return super.onPreDraw();
	}

	@Override
	protected void onSelectionChanged(final int selStart, final int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// Null when the superclass constructor triggers a selection change before this class's
		// constructor has created the list.
		if (selectionListeners != null) {
			// Only touch-driven changes whose end differs from the end at the start of the touch
			// are reported. Example: cursor at 4 and a tap at 9 give selEnd 9 and notify; tapping
			// again at 4 notifies nobody.
			if (selectionFromTouch == true) {
				if (selEnd != lastSelectionEnd) {
					for (Object oListener : selectionListeners) {
						SelectionListener listener = (SelectionListener)oListener;
						listener.onSelectionChanged(selStart, selEnd);
					}
				}
			}
		}
		// Cleared on every call, whether or not anything was reported, so later programmatic
		// selection changes are not reported.
		selectionFromTouch = false;
	}

	@Override
	public boolean onTextContextMenuItem(final int id) {
		// Unlicensed: no item is handled here, including the stock ones.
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
        
        // Normalises a reversed selection and clamps -1 to 0. Example: start 8, end 3 becomes
        // 3..8; no selection (-1, -1) becomes 0..0.
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);

        start = start > 0 ? start : 0;
        end = end > 0 ? end : 0;

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        switch (id) {
        case android.R.id.selectAll: 
            // Selects the whole text and consumes the item.
            Selection.setSelection(getEditableText(), 0, getText().length()); 
            return true; 
        case android.R.id.cut: 
            if (start == end) { 
                // there has been no selection so select ALL text
                // and cut it 
                start = 0; 
                end = getText().length();
            }

            // Still equal only when the text is empty; the item is consumed and the clipboard is
            // left untouched.
            if (start == end) {
                // no text to select
                return true;
            }
            // Puts the range on the clipboard, moves the cursor to its end, then deletes it;
            // replace with a zero-length source removes start..end.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", getText().subSequence(start, end)));
            Selection.setSelection(getEditableText(), end);
            getEditableText().replace(start, end, "", 0, 0);
            return true;
        case android.R.id.copy: 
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
            // Copy leaves the text unchanged and collapses the selection to the end of the copied
            // range.
            Selection.setSelection(getEditableText(), end);
            return true;
        case android.R.id.paste:
            // Only the first item of the primary clip is used, and only if it has text; otherwise
            // nothing changes, but the item is still consumed.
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
                // Replaces the normalised range with the clip text; for an unfocused field that
                // range is the whole text.
                getEditableText().replace(start, end, clipText);

               // The primary clip is then overwritten with an empty plain-text clip, so a second
               // Paste replaces the range with an empty string.
               clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            return true;
       	case android.R.id.switchInputMethod:
       		// Opens the system input method picker if the service is available.
       		InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       		if (mgr != null) {
       			mgr.showInputMethodPicker();
       		}
       		return true;
        // Consumed without entering a selection mode.
        case android.R.id.startSelectingText:
            return true;
        } 
        // Any other id is left unhandled.
        return false; 
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Unlicensed, disabled or unfocusable fields get stock touch handling, including the stock
		// keyboard behaviour.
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
		// The flag and the current end are recorded before the superclass moves the cursor, so
		// onSelectionChanged can spot a touch-driven move and compare the ends.
		lastSelectionEnd = getSelectionEnd();
		// Focus is requested for every touch event, before stock processing.
		requestFocus();
		super.onTouchEvent(event);		

		/*
		 this control has its own idea about showing the keyboard... 
		 *
		 */
		InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The superclass result is ignored; on every touch event the keyboard is hidden or shown
        // depending on softInputShown, and the event is always consumed.
        if (softInputShown == true) {
        	// if soft keyboard already showing, so try to hide it
        	mgr.hideSoftInputFromWindow(getWindowToken(), 0);
         }
         else {
        	 mgr.showSoftInput(this, 0);
         }
        
		return true;
	}

	public void addSelectionListener(SelectionListener listener) {
		// Listeners are notified in registration order, and a listener added twice is notified
		// twice.
		selectionListeners.add(listener);
	}

	/**
	 * Sets the text, then places a collapsed cursor; an out-of-range cursor goes to the end.
	 * Example: text "abc" with cursor 7 or -1 puts the cursor at 3.
	 */
	public void setTextAndCursor(String text_, final int cursor_) {
		setText(text_);

		int cursor = cursor_;
		if (cursor < 0 || cursor > getText().length()) {
			cursor = getText().length();
		}
		setSelection(cursor, cursor);

		Editable editedText = getText();

        // tell all watchers about the modification
        if (textWatchers != null){
			// Sends afterTextChanged to every recorded watcher again, with the final text and
			// cursor, in addition to the callbacks setText itself sends, so watchers see the
			// cursor set above.
			final int textWatcherCount = textWatchers.size();
			for (int i = 0; i < textWatcherCount; ++i) {
				((TextWatcher) textWatchers.get(i)).afterTextChanged(editedText);
			}
		}
		
	}

	/**
	 * Unlike setTextAndCursor, an out-of-range index is ignored rather than clamped.
	 */
	public void setCursor(int ci) {
		if (ci < 0 || ci > getText().length()) {
			return;
		}
		setSelection(ci, ci);
	}
	
    @Override
    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer t)
    {
        // Kept here because enoughToFilter needs the tokenizer, then passed on so the superclass
        // uses it too.
        tokenizer = t;
        super.setTokenizer(t);
    }

}
