/*
 * Binds ActivityVerifyOtp's annotated fields to views found in source, casting each to its
 * declared type. Clicks on the edit-number, resend and verify buttons go through debouncing
 * listeners into the single onViewClicked, which tells them apart by view id. unbind nulls every
 * field, detaches the three listeners, and throws if called a second time.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityVerifyOtp_ViewBinding implements Unbinder {
  private ActivityVerifyOtp target;

  /**
   * The three clickable views are held only so that unbind can clear their listeners.
   */
  private View editNumberView;

  private View resendOtpView;

  private View verifyOtpView;

  @UiThread
  public ActivityVerifyOtp_ViewBinding(final ActivityVerifyOtp target, View source) {
    this.target = target;

    View view;
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextInputLayout.class);
    // Each clickable view is looked up once, cast into its field and then given its listener. The
    // description string names both the field and the method, for the failure raised when the id
    // is absent.
    view = Utils.findRequiredView(source, R.id.editNumber, "field 'editNumber' and method 'onViewClicked'");
    target.editNumber = Utils.castView(view, R.id.editNumber, "field 'editNumber'", ImageButton.class);
    editNumberView = view;
    // All three listeners forward to the same onViewClicked, so adding another button means adding
    // a case to its switch as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resendOtp, "field 'resendOtp' and method 'onViewClicked'");
    target.resendOtp = Utils.castView(view, R.id.resendOtp, "field 'resendOtp'", Button.class);
    resendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling only need the typed lookup.
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.verifyOtp, "field 'verifyOtp' and method 'onViewClicked'");
    target.verifyOtp = Utils.castView(view, R.id.verifyOtp, "field 'verifyOtp'", Button.class);
    verifyOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.layoutVerifyNumber = Utils.findRequiredViewAsType(source, R.id.layoutVerifyNumber, "field 'layoutVerifyNumber'", CardView.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.countryCode, "field 'countryCode'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityVerifyOtp target = this.target;
    // target becomes null after the first unbind, so a repeat call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileNumber = null;
    target.editNumber = null;
    target.resendOtp = null;
    target.otp = null;
    target.verifyOtp = null;
    target.progress = null;
    target.layoutVerifyNumber = null;
    target.countryCode = null;

    // Detaching each listener releases the anonymous listeners that refer back to the activity.
    editNumberView.setOnClickListener(null);
    editNumberView = null;
    resendOtpView.setOnClickListener(null);
    resendOtpView = null;
    verifyOtpView.setOnClickListener(null);
    verifyOtpView = null;
  }
}
