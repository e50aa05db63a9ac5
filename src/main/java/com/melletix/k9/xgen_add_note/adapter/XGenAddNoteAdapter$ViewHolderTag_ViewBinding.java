/*
 * Binds the tag name, delete icon and row container of a plain-string tag row to
 * XGenAddNoteAdapter.ViewHolderTag. Construction fails if any of those ids is missing, and unbind
 * sets the fields back to null.
 */
package com.melletix.k9.xgen_add_note.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class XGenAddNoteAdapter$ViewHolderTag_ViewBinding implements Unbinder {
  private XGenAddNoteAdapter.ViewHolderTag target;

  public XGenAddNoteAdapter$ViewHolderTag_ViewBinding(XGenAddNoteAdapter.ViewHolderTag target,
      View view) {
    this.target = target;

    target.tagName = Utils.findRequiredViewAsType(view, R.id.tagName, "field 'tagName'", TextView.class);
    target.btnDeleteTag = Utils.findRequiredViewAsType(view, R.id.btnDeleteTag, "field 'btnDeleteTag'", ImageView.class);
    // The layout id mainContainer is stored in the field mainLayout, which is the view bindTextTag
    // attaches the row click listener to.
    target.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainContainer, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    XGenAddNoteAdapter.ViewHolderTag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagName = null;
    target.btnDeleteTag = null;
    target.mainLayout = null;
  }
}
