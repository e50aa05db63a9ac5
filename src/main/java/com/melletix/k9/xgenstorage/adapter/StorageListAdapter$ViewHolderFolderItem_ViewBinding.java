/*
 * Fills the folder row holder's name text and options icon from its layout, throwing if either
 * view is missing; unbind nulls both fields and throws on a second call.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class StorageListAdapter$ViewHolderFolderItem_ViewBinding implements Unbinder {
  private StorageListAdapter.ViewHolderFolderItem target;

  public StorageListAdapter$ViewHolderFolderItem_ViewBinding(
      StorageListAdapter.ViewHolderFolderItem target, View source) {
    this.target = target;

    target.imgOptions = Utils.findRequiredViewAsType(source, R.id.imgOptions, "field 'imgOptions'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    StorageListAdapter.ViewHolderFolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOptions = null;
    target.tvName = null;
  }
}
