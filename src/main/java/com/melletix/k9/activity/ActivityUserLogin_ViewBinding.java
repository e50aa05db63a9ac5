/*
 * Binds ActivityUserLogin's annotated fields for Butter Knife: the constructor finds each id in
 * source, casts the view to the field's type and stores it in the activity. It also hooks the
 * submit button to onViewClicked through a debouncing click listener. unbind clears every field
 * and removes that listener, and may run only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityUserLogin_ViewBinding implements Unbinder {
  private ActivityUserLogin target;

  /**
   * Kept only so that unbind can detach the click listener set on it.
   */
  private View btnSubmitView;

  @UiThread
  public ActivityUserLogin_ViewBinding(final ActivityUserLogin target, View source) {
    this.target = target;

    View view;
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.countrySpinner, "field 'countrySpinner'", Spinner.class);
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextInputLayout.class);
    target.chkBsnlUser = Utils.findRequiredViewAsType(source, R.id.chk_bsnl_user, "field 'chkBsnlUser'", CheckBox.class);
    target.stdNumber = Utils.findRequiredViewAsType(source, R.id.stdNumber, "field 'stdNumber'", TextInputLayout.class);
    target.landlineNumber = Utils.findRequiredViewAsType(source, R.id.landlineNumber, "field 'landlineNumber'", TextInputLayout.class);
    target.layoutBroadband = Utils.findRequiredViewAsType(source, R.id.layoutBroadband, "field 'layoutBroadband'", CardView.class);
    // The description string names both the field and the click method, and appears in the failure
    // when the id is absent.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // Clicks reach onViewClicked through the debouncing listener rather than directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityUserLogin target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countrySpinner = null;
    target.mobileNumber = null;
    target.chkBsnlUser = null;
    target.stdNumber = null;
    target.landlineNumber = null;
    target.layoutBroadband = null;
    target.btnSubmit = null;
    target.progress = null;

    // Removing the listener drops the anonymous listener that refers back to the activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
