/*
 * Assigns the breadcrumb holder's single name text from its layout, throwing if it is missing;
 * unbind nulls it and throws when called a second time.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class StorageNavigationAdapter$ViewHolderFolderItem_ViewBinding implements Unbinder {
  private StorageNavigationAdapter.ViewHolderFolderItem target;

  public StorageNavigationAdapter$ViewHolderFolderItem_ViewBinding(
      StorageNavigationAdapter.ViewHolderFolderItem target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    StorageNavigationAdapter.ViewHolderFolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
