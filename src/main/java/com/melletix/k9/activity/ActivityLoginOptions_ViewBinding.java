/*
 * Wires ActivityLoginOptions' annotated fields to the views of its inflated layout and sends taps
 * on its five buttons to the single onViewClicked(View) handler. The constructor looks up each id,
 * fails at once on a missing or wrongly typed view, and keeps a reference to every clickable view
 * so unbind() can later remove the listeners. unbind() clears all fields and listeners and may be
 * called only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityLoginOptions_ViewBinding implements Unbinder {
  private ActivityLoginOptions target;

  /**
   * One reference per clickable view, kept only to detach its listener in unbind.
   */
  private View viewBtnGoogleLogin;

  private View viewBtnEmailLogin;

  private View viewBtnMobileLogin;

  private View viewBtnSubmit;

  private View viewVerifyOtp;

  public ActivityLoginOptions_ViewBinding(final ActivityLoginOptions target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_google_login, "field 'btnGoogleLogin' and method 'onViewClicked'");
    // castView checks that the found view is a Button before it is assigned.
    target.btnGoogleLogin = Utils.castView(view, R.id.btn_google_login, "field 'btnGoogleLogin'", Button.class);
    viewBtnGoogleLogin = view;
    // Passes the tapped view on so onViewClicked can switch on its id, and debouncing drops
    // repeated taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_login, "field 'btnEmailLogin' and method 'onViewClicked'");
    target.btnEmailLogin = Utils.castView(view, R.id.btn_email_login, "field 'btnEmailLogin'", Button.class);
    viewBtnEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mobile_login, "field 'btnMobileLogin' and method 'onViewClicked'");
    target.btnMobileLogin = Utils.castView(view, R.id.btn_mobile_login, "field 'btnMobileLogin'", Button.class);
    viewBtnMobileLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that take no taps are looked up and cast in one call and need no stored reference.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tilOtp = Utils.findRequiredViewAsType(source, R.id.til_otp, "field 'tilOtp'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.verifyOtp, "field 'verifyOtp' and method 'onViewClicked'");
    target.verifyOtp = Utils.castView(view, R.id.verifyOtp, "field 'verifyOtp'", Button.class);
    viewVerifyOtp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container views must exist as well, since the activity animates their visibility.
    target.otpContainer = Utils.findRequiredViewAsType(source, R.id.otp_container, "field 'otpContainer'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'emailContainer'", LinearLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLoginOptions target = this.target;
    // Calling unbind twice throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds these views after unbinding.
    target.btnGoogleLogin = null;
    target.btnEmailLogin = null;
    target.btnMobileLogin = null;
    target.progress = null;
    target.tilEmail = null;
    target.btnSubmit = null;
    target.tilOtp = null;
    target.verifyOtp = null;
    target.otpContainer = null;
    target.emailContainer = null;
    target.mainContainer = null;

    // The listeners capture target, so they are removed and the references dropped, leaving the
    // views no longer pointing at the activity.
    viewBtnGoogleLogin.setOnClickListener(null);
    viewBtnGoogleLogin = null;
    viewBtnEmailLogin.setOnClickListener(null);
    viewBtnEmailLogin = null;
    viewBtnMobileLogin.setOnClickListener(null);
    viewBtnMobileLogin = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewVerifyOtp.setOnClickListener(null);
    viewVerifyOtp = null;
  }
}
