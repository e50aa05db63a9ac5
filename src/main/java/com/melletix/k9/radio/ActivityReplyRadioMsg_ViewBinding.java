/*
 * Finds the reply screen's two text inputs, submit button and progress overlay in an inflated
 * layout and stores them in ActivityReplyRadioMsg's fields. It sends submit clicks to
 * onViewClicked. unbind clears each field and the listener, and a second call throws.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityReplyRadioMsg_ViewBinding implements Unbinder {
  private ActivityReplyRadioMsg target;

  /**
   * Kept so unbind can remove the click listener after target.submit is set to null.
   */
  private View submitView;

  public ActivityReplyRadioMsg_ViewBinding(final ActivityReplyRadioMsg target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'etSubject'", TextInputLayout.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    // The debouncing listener drops a repeat tap made before the earlier one is handled, so one
    // tap sends one reply.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityReplyRadioMsg target = this.target;
    // target becomes null on the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSubject = null;
    target.etMessage = null;
    target.submit = null;
    target.progress = null;

    submitView.setOnClickListener(null);
    submitView = null;

  }
}
