/*
 * A single-method callback, so a lambda can serve as one; fields register it through
 * addHostSelectionListener.
 */
package com.ralvalor.customcomponent;

/**
 * Told when a touch on a Rev field moves its selection; start and end are the new selection
 * bounds, equal when only the cursor moved.
 */
public interface SelectionListener {
	void onSelectionChanged(int selStart, int selEnd);
}
