/*
 * Binds the container, tag name and delete icon of a chip row to
 * XGenAddNoteAdapter.ViewHolderTag2. Construction fails if any of those ids is missing, and unbind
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

public class XGenAddNoteAdapter$ViewHolderTag2_ViewBinding implements Unbinder {
  private XGenAddNoteAdapter.ViewHolderTag2 target;

  public XGenAddNoteAdapter$ViewHolderTag2_ViewBinding(XGenAddNoteAdapter.ViewHolderTag2 target,
      View view) {
    this.target = target;

    // bindTagChip sets the background and the click listener on this container, so the id must
    // name a LinearLayout.
    target.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", LinearLayout.class);
    target.tagName = Utils.findRequiredViewAsType(view, R.id.tagName, "field 'tagName'", TextView.class);
    target.btnDeleteTag = Utils.findRequiredViewAsType(view, R.id.btnDeleteTag, "field 'btnDeleteTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    XGenAddNoteAdapter.ViewHolderTag2 target = this.target;
    // Calling unbind twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tagName = null;
    target.btnDeleteTag = null;
  }
}
