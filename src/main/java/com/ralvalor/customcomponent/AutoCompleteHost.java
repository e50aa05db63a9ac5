/*
 * Splits the keyboard's view of a text field from the widget that provides it. IndicKeyboard2
 * reads the text and the selection, and writes by replacing the whole text, either alone or with a
 * new cursor. Before showing its popup, it waits until the field can anchor one. An implementer
 * writes the host methods together with the few View and TextView methods, and the defaults route
 * the rest of the keyboard calls to the host.
 */
package com.ralvalor.customcomponent;

import android.os.IBinder;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * An editable field that an in-app keyboard types into. The Rev widgets implement the host
 * members (getHostText, setHostTextWithCursor, ...); IndicKeyboard2 calls the field by the
 * keyboard members below, which are the same operations: those the widgets inherit from
 * TextView and View are declared as they are, and the rest default to the host member they
 * stand for.
 */
public interface AutoCompleteHost {

	// host members, implemented by the widgets

	/** The view the keyboard's popups are shown over: the root of the field's window. */
	View getHostView();

	/** Replaces the whole text. */
	void setHostText(String text);

	/** The cursor, which is the selection end. */
	int getHostCursor();

	/** Runs r once the field is attached and laid out. */
	void postToHost(Runnable r);

	/** Adds a listener told when a touch moves the selection. */
	void addHostSelectionListener(SelectionListener listener);

	int getHostSelectionEnd();

	/** Moves the cursor; a position outside the text is ignored. */
	void setHostCursor(int index);

	int getHostSelectionStart();

	boolean hasHostFocus();

	/** The char before the cursor, or 65535 at the start of the text. */
	int getCharBeforeHostCursor();

	/**
	 * May be Spannable; hasPendingEdit relies on that to find an input method's composing span.
	 */
	CharSequence getHostText();

	int getHostInputType();

	/** Whether the field takes no line breaks. */
	boolean isHostSingleLine();

	/** Replaces the text and puts the cursor at newCursor (at the end when out of range). */
	void setHostTextWithCursor(String newText, int newCursor);

	// keyboard members, as IndicKeyboard2 calls them

	CharSequence getText();

	int getSelectionStart();

	int getSelectionEnd();

	int getInputType();

	IBinder getWindowToken();

	/**
	 * No default: each widget maps this itself, unlike setComposing, which defaults to replacing
	 * the text alone.
	 */
	void setTextAndCursor(String text, int cursor);

	/**
	 * Reports the selection end, so with a range selected the keyboard works at its far end.
	 */
	default int getCursorPosition() {
		return getHostCursor();
	}

	default void setCursorPosition(int index) {
		setHostCursor(index);
	}

	/** The char before the cursor (the last key typed), or 65535 at the start. */
	default int getLastKey() {
		return getCharBeforeHostCursor();
	}

	/** Replaces the whole text; the keyboard clears it with "" before writing the new text. */
	default void setComposing(String text) {
		setHostText(text);
	}

	/**
	 * Despite the name, this registers for selection moves made by touch, not for text changes; it
	 * goes to addHostSelectionListener, so each call adds another listener.
	 */
	default void setTextChangeListener(SelectionListener listener) {
		addHostSelectionListener(listener);
	}

	default View getAnchorView() {
		return getHostView();
	}

	/** The keyboard shows its popup through this once the field can anchor it. */
	default void setOnShowListener(Runnable showKeyboard) {
		postToHost(showKeyboard);
	}

	/**
	 * True when the field takes no line breaks: the keyboard then types no enter and sends 404
	 * to its KeyListener instead.
	 */
	default boolean isAtStart() {
		return isHostSingleLine();
	}

	/** Whether a popup can be shown over the field now: its window exists. */
	default boolean isReady() {
		// Both checks are needed: the host may have no view, and a view that is not yet attached
		// to a window has no token, so this stays false until the window exists.
		View view = getHostView();
		return view != null && view.getWindowToken() != null;
	}

	/** Whether part of the text is still being composed by an input method. */
	default boolean hasPendingEdit() {
		CharSequence text = getHostText();
		// getComposingSpanStart returns -1 when no composing span is set, so only an active
		// composition counts; text that is not Spannable is taken to have none.
		return text instanceof Spannable && BaseInputConnection.getComposingSpanStart((Spannable) text) >= 0;
	}
}
