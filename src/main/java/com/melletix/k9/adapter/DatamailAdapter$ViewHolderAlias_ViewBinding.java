/*
 * Attaches the alias row's single name label to its holder on construction and detaches it on
 * unbind; the lookup fails with an exception naming the field if the layout lacks a TextView with
 * that id.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class DatamailAdapter$ViewHolderAlias_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderAlias target;

  public DatamailAdapter$ViewHolderAlias_ViewBinding(DatamailAdapter.ViewHolderAlias target,
      View source) {
    this.target = target;

    target.nameAlias = Utils.findRequiredViewAsType(source, R.id.nameAlias, "field 'nameAlias'", TextView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderAlias target = this.target;
    this.target = null;
    if (target != null) {
      target.nameAlias = null;
    }
  }
}
