/*
 * Forwards the item's id to onTextContextMenuItem and returns the field's result, which tells the
 * menu whether the click was consumed.
 */
package com.ralvalor.customcomponent;

import android.view.MenuItem;

/**
 * Runs an item of RevEditText's own text menu through the field's onTextContextMenuItem.
 */
final class EditTextMenuListener implements MenuItem.OnMenuItemClickListener {
	private final RevEditText editText;

	EditTextMenuListener(RevEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return editText.onTextContextMenuItem(item.getItemId());
	}
}
