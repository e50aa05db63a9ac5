/*
 * Binds the note text, sender and date views to XGenAddNoteAdapter.ViewHolderNote by id.
 * Construction fails if any of those ids is missing from the layout, and unbind sets the fields
 * back to null.
 */
package com.melletix.k9.xgen_add_note.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class XGenAddNoteAdapter$ViewHolderNote_ViewBinding implements Unbinder {
  private XGenAddNoteAdapter.ViewHolderNote target;

  public XGenAddNoteAdapter$ViewHolderNote_ViewBinding(XGenAddNoteAdapter.ViewHolderNote target,
      View view) {
    this.target = target;

    target.txtNote = Utils.findRequiredViewAsType(view, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.txtNoteDate = Utils.findRequiredViewAsType(view, R.id.txtNoteDate, "field 'txtNoteDate'", TextView.class);
    target.txtNoteSender = Utils.findRequiredViewAsType(view, R.id.txtNoteSender, "field 'txtNoteSender'", TextView.class);
  }

  @Override
  public void unbind() {
    XGenAddNoteAdapter.ViewHolderNote target = this.target;
    // Calling unbind twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNote = null;
    target.txtNoteDate = null;
    target.txtNoteSender = null;
  }
}
