/*
 * Attaches the service-name and date labels of a stored-secret row to its holder, looking each up
 * by id in the row view. On unbind it sets both back to null so the holder stops referencing the
 * views.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class DatamailAdapter$ViewHolderSecret_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderSecret target;

  public DatamailAdapter$ViewHolderSecret_ViewBinding(DatamailAdapter.ViewHolderSecret target,
      View source) {
    this.target = target;

    target.textServiceName = Utils.findRequiredViewAsType(source, R.id.text_service_name, "field 'textServiceName'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderSecret target = this.target;
    this.target = null;
    if (target != null) {
      target.textServiceName = null;
      target.textDate = null;
    }
  }
}
