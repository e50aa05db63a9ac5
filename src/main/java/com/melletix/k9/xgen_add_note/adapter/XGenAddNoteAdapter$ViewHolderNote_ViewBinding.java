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

    // Fills the three note TextViews from the row view by id. Each call passes the field's name as
    // a label.
    target.txtNote = Utils.c(view, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.txtNoteDate = Utils.c(view, R.id.txtNoteDate, "field 'txtNoteDate'", TextView.class);
    target.txtNoteSender = Utils.c(view, R.id.txtNoteSender, "field 'txtNoteSender'", TextView.class);
  }

}
