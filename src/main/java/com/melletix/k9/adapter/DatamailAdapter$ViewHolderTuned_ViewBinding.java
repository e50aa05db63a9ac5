/*
 * Looks up the tuned-channel row's title label and its share, eye and delete icons by id and
 * stores them in the holder. Unbind drops the target first and then each of the four references. A
 * lookup that finds no view of the expected type throws, and the quoted string names the field in
 * that error.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class DatamailAdapter$ViewHolderTuned_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderTuned target;

  public DatamailAdapter$ViewHolderTuned_ViewBinding(DatamailAdapter.ViewHolderTuned target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imgbtnShare = Utils.findRequiredViewAsType(source, R.id.imgbtnShare, "field 'imgbtnShare'", ImageView.class);
    target.imgbtnEye = Utils.findRequiredViewAsType(source, R.id.imgbtnEye, "field 'imgbtnEye'", ImageView.class);
    target.imgbtnDelete = Utils.findRequiredViewAsType(source, R.id.imgbtnDelete, "field 'imgbtnDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderTuned target = this.target;
    this.target = null;
    if (target != null) {
      target.title = null;
      target.imgbtnShare = null;
      target.imgbtnEye = null;
      target.imgbtnDelete = null;
    }
  }
}
