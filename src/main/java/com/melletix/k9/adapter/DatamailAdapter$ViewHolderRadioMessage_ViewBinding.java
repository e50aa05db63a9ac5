/*
 * Wires the nine views of a radio-message row into its holder from the row view and releases them
 * on unbind. These are the name-and-date and subject labels, the reply, rebroadcast, share and
 * delete icons, the play/pause checkbox, and the picture and content labels. Any id that is
 * missing from the layout or holds a different widget type stops construction with an exception
 * naming the field.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class DatamailAdapter$ViewHolderRadioMessage_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderRadioMessage target;

  public DatamailAdapter$ViewHolderRadioMessage_ViewBinding(
      DatamailAdapter.ViewHolderRadioMessage target, View source) {
    this.target = target;

    target.channelNameNDate = Utils.findRequiredViewAsType(source, R.id.channelNameNDate, "field 'channelNameNDate'", TextView.class);
    target.channelSubject = Utils.findRequiredViewAsType(source, R.id.channelSubject, "field 'channelSubject'", TextView.class);
    target.imgbtnReply = Utils.findRequiredViewAsType(source, R.id.imgbtnReply, "field 'imgbtnReply'", ImageView.class);
    target.imgbtnReBroadcast = Utils.findRequiredViewAsType(source, R.id.imgbtnReBroadcast, "field 'imgbtnReBroadcast'", ImageView.class);
    // The play/pause control is looked up as a CheckBox, so the layout must use a CheckBox or a
    // subclass of it at this id.
    target.chPlayPause = Utils.findRequiredViewAsType(source, R.id.chPlayPause, "field 'chPlayPause'", CheckBox.class);
    target.picMessage = Utils.findRequiredViewAsType(source, R.id.picMessage, "field 'picMessage'", TextView.class);
    target.channelContent = Utils.findRequiredViewAsType(source, R.id.channelContent, "field 'channelContent'", TextView.class);
    target.imgbtnShare = Utils.findRequiredViewAsType(source, R.id.imgbtnShare, "field 'imgbtnShare'", ImageView.class);
    target.imgbtnDelete = Utils.findRequiredViewAsType(source, R.id.imgbtnDelete, "field 'imgbtnDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderRadioMessage target = this.target;
    // Clearing the target first makes a repeated unbind call a no-op.
    this.target = null;
    if (target != null) {
      target.channelNameNDate = null;
      target.channelSubject = null;
      target.imgbtnReply = null;
      target.imgbtnReBroadcast = null;
      target.chPlayPause = null;
      target.picMessage = null;
      target.channelContent = null;
      target.imgbtnShare = null;
      target.imgbtnDelete = null;
    }
  }
}
