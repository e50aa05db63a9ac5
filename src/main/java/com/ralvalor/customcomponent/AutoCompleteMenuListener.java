/*
 * Passes the item's id to onTextContextMenuItem and returns its answer, so the click counts as
 * handled only when the field handled that id.
 */
package com.ralvalor.customcomponent;

import android.view.MenuItem;

/**
 * Runs an item of RevAutoComplete's own text menu through the field's onTextContextMenuItem.
 */
final class AutoCompleteMenuListener implements MenuItem.OnMenuItemClickListener {
	private final RevAutoComplete autoComplete;

	AutoCompleteMenuListener(RevAutoComplete autoComplete) {
		this.autoComplete = autoComplete;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return autoComplete.onTextContextMenuItem(item.getItemId());
	}
}
