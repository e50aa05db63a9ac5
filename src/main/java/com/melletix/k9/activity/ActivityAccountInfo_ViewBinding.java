/*
 * Connects ActivityAccountInfo to its layout: the constructor finds the four text input layouts
 * and the share button, assigns them to the activity's fields, and sends share-button clicks to
 * onViewClicked. unbind reverses this by clearing the fields and removing the click listener.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityAccountInfo_ViewBinding implements Unbinder {
  private ActivityAccountInfo target;

  private View shareEmailView;

  public ActivityAccountInfo_ViewBinding(final ActivityAccountInfo target, View source) {
    this.target = target;

    target.userEmailAddress = Utils.findRequiredViewAsType(source, R.id.userEmailAddress, "field 'userEmailAddress'", TextInputLayout.class);
    target.displyName = Utils.findRequiredViewAsType(source, R.id.displyName, "field 'displyName'", TextInputLayout.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", TextInputLayout.class);
    target.userSignature = Utils.findRequiredViewAsType(source, R.id.userSignature, "field 'userSignature'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.shareEmail, "field 'shareEmail' and method 'onViewClicked'");
    target.shareEmail = Utils.castView(view, R.id.shareEmail, "field 'shareEmail'", ImageButton.class);
    // The button view is also kept here so unbind can detach its listener after the activity field
    // has been nulled.
    shareEmailView = view;
    // ButterKnife's debouncing listener drops a click that comes right after another, so one tap
    // opens a single share chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityAccountInfo target = this.target;
    // Calling unbind twice throws because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEmailAddress = null;
    target.displyName = null;
    target.accountName = null;
    target.userSignature = null;
    target.shareEmail = null;

    shareEmailView.setOnClickListener(null);
    shareEmailView = null;
  }
}
