/*
 * Binds the language row's name label into its holder by id, throwing with the field name if the
 * layout lacks it. On unbind it clears the target first and then the label, so the holder no
 * longer references the view.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class LanguageFilterableAdapter$ViewHolderLanguage_ViewBinding implements Unbinder {
  private LanguageFilterableAdapter.ViewHolderLanguage target;

  public LanguageFilterableAdapter$ViewHolderLanguage_ViewBinding(
      LanguageFilterableAdapter.ViewHolderLanguage target, View source) {
    this.target = target;

    target.nameLanguage = Utils.findRequiredViewAsType(source, R.id.nameLanguage, "field 'nameLanguage'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageFilterableAdapter.ViewHolderLanguage target = this.target;
    this.target = null;
    if (target != null) {
      target.nameLanguage = null;
    }
  }
}
