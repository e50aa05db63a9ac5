/*
 * Fills the created-channel holder with its title label and four icon views, each looked up by id
 * in the row view, and clears them again on unbind. Each lookup fails with an exception naming the
 * field when the view is absent or of the wrong type.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class DatamailAdapter$ViewHolderCreated_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderCreated target;

  public DatamailAdapter$ViewHolderCreated_ViewBinding(DatamailAdapter.ViewHolderCreated target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imgbtnShare = Utils.findRequiredViewAsType(source, R.id.imgbtnShare, "field 'imgbtnShare'", ImageView.class);
    target.imgbtnDelete = Utils.findRequiredViewAsType(source, R.id.imgbtnDelete, "field 'imgbtnDelete'", ImageView.class);
    target.imgbtnwifi = Utils.findRequiredViewAsType(source, R.id.imgbtnwifi, "field 'imgbtnwifi'", ImageView.class);
    target.imgbtnList = Utils.findRequiredViewAsType(source, R.id.imgbtnList, "field 'imgbtnList'", ImageView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderCreated target = this.target;
    // The target is cleared before the fields, so a second unbind call finds null and does
    // nothing.
    this.target = null;
    if (target != null) {
      target.title = null;
      target.imgbtnShare = null;
      target.imgbtnDelete = null;
      target.imgbtnwifi = null;
      target.imgbtnList = null;
    }
  }
}
