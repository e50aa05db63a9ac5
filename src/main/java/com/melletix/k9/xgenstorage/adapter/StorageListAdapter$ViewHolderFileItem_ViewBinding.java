/*
 * Finds the five views of a file row in its layout and assigns them to the view holder's fields;
 * unbind clears those fields and refuses a second call. Each lookup throws if the view is absent
 * or of another type.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class StorageListAdapter$ViewHolderFileItem_ViewBinding implements Unbinder {
  private StorageListAdapter.ViewHolderFileItem target;

  public StorageListAdapter$ViewHolderFileItem_ViewBinding(
      StorageListAdapter.ViewHolderFileItem target, View source) {
    this.target = target;

    target.imgDoc = Utils.findRequiredViewAsType(source, R.id.imgDoc, "field 'imgDoc'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileSizeAndDate = Utils.findRequiredViewAsType(source, R.id.tvFileSizeAndDate, "field 'tvFileSizeAndDate'", TextView.class);
    target.imgBtnOption = Utils.findRequiredViewAsType(source, R.id.imgBtnOption, "field 'imgBtnOption'", ImageButton.class);
    // The view with id main is stored in the field named maim, which highlightItem colours.
    target.maim = Utils.findRequiredViewAsType(source, R.id.main, "field 'maim'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StorageListAdapter.ViewHolderFileItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDoc = null;
    target.tvFileName = null;
    target.tvFileSizeAndDate = null;
    target.imgBtnOption = null;
    target.maim = null;
  }
}
