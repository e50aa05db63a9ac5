/*
 * Binds ActivityShareEmail's annotated fields to views found in a source view by id and sends
 * clicks on the cancel, share and update buttons to onViewClicked. unbind undoes this by clearing
 * the fields and listeners. The three clickable views are also kept in fields of this class so
 * their listeners can be detached later.
 */
package com.melletix.k9.xgen_add_note;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.flexbox.FlexboxLayout;

public class ActivityShareEmail_ViewBinding implements Unbinder {
  private ActivityShareEmail target;

  private View btnCancelView;

  private View btnShareView;

  private View btnUpdateView;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails here, and the message
   * names the field, and where relevant the method, that needed it.
   */
  public ActivityShareEmail_ViewBinding(final ActivityShareEmail target, View source) {
    this.target = target;

    View view;
    target.txtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'txtSubject'", TextView.class);
    target.txtShare = Utils.findRequiredViewAsType(source, R.id.txtShare, "field 'txtShare'", TextView.class);
    target.edtUserEmail = Utils.findRequiredViewAsType(source, R.id.edtUserEmail, "field 'edtUserEmail'", AutoCompleteTextView.class);
    target.checkDeletePermission = Utils.findRequiredViewAsType(source, R.id.checkDeletePermission, "field 'checkDeletePermission'", CheckBox.class);
    target.checkReplyPermission = Utils.findRequiredViewAsType(source, R.id.checkReplyPermission, "field 'checkReplyPermission'", CheckBox.class);
    target.checkForwardPermission = Utils.findRequiredViewAsType(source, R.id.checkForwardPermission, "field 'checkForwardPermission'", CheckBox.class);
    target.checkFurtherSharePermission = Utils.findRequiredViewAsType(source, R.id.checkFurtherSharePermission, "field 'checkFurtherSharePermission'", CheckBox.class);
    // Clickable views are found as plain Views first, then cast, so the same reference can take
    // the listener and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous click has
    // been handled, which keeps a double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'onViewClicked'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", Button.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.radioBtnAllUsers = Utils.findRequiredViewAsType(source, R.id.radioBtnAllUsers, "field 'radioBtnAllUsers'", RadioButton.class);
    target.radioBtnUser = Utils.findRequiredViewAsType(source, R.id.radioBtnUser, "field 'radioBtnUser'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.containerEmails = Utils.findRequiredViewAsType(source, R.id.containerEmails, "field 'containerEmails'", FlexboxLayout.class);
  }

  @Override
  public void unbind() {
    ActivityShareEmail target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSubject = null;
    target.txtShare = null;
    target.edtUserEmail = null;
    target.checkDeletePermission = null;
    target.checkReplyPermission = null;
    target.checkForwardPermission = null;
    target.checkFurtherSharePermission = null;
    target.btnCancel = null;
    target.btnShare = null;
    target.progress = null;
    target.radioBtnAllUsers = null;
    target.radioBtnUser = null;
    target.radioGroup = null;
    target.btnUpdate = null;
    target.containerEmails = null;

    // Detaching the listeners drops the anonymous classes that hold target, so the views no longer
    // reference the activity.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
