/*
 * Connects ActivityInAppConsent's annotated fields to views in the inflated layout and routes
 * btnAccept taps to onViewClicked; unbind() reverses this and may run only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityInAppConsent_ViewBinding implements Unbinder {
  private ActivityInAppConsent target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewBtnAccept;

  public ActivityInAppConsent_ViewBinding(final ActivityInAppConsent target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or has the wrong type, and the error names
    // the field.
    target.desConsent = Utils.findRequiredViewAsType(source, R.id.desConsent, "field 'desConsent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onViewClicked'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    viewBtnAccept = view;
    // The debounced listener stops rapid repeated taps from calling onViewClicked more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.textTerms = Utils.findRequiredViewAsType(source, R.id.textTerms, "field 'textTerms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityInAppConsent target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desConsent = null;
    target.btnAccept = null;
    target.textTerms = null;

    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
  }
}
