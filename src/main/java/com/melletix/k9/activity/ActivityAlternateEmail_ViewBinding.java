/*
 * Connects ActivityAlternateEmail to its layout: the constructor finds each bound view, stores it
 * in the activity's field, and points the Google, email and submit buttons at the single
 * onViewClicked handler, which tells them apart by view ID. unbind clears every field and detaches
 * the three listeners, and it may run only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityAlternateEmail_ViewBinding implements Unbinder {
  private ActivityAlternateEmail target;

  /**
   * The three button views are held here, apart from the activity fields, so unbind can remove
   * their listeners after those fields are nulled.
   */
  private View googleLoginView;

  private View emailLoginView;

  private View submitView;

  public ActivityAlternateEmail_ViewBinding(final ActivityAlternateEmail target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes these lookups throw with the field named in
    // the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_google_login, "field 'btnGoogleLogin' and method 'onViewClicked'");
    target.btnGoogleLogin = Utils.castView(view, R.id.btn_google_login, "field 'btnGoogleLogin'", Button.class);
    googleLoginView = view;
    // Debounced listeners drop a click that follows another too closely, which keeps a double tap
    // from starting two sign-in flows or two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_login, "field 'btnEmailLogin' and method 'onViewClicked'");
    target.btnEmailLogin = Utils.castView(view, R.id.btn_email_login, "field 'btnEmailLogin'", Button.class);
    emailLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", FrameLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'emailContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityAlternateEmail target = this.target;
    // A repeated unbind throws here because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.btnGoogleLogin = null;
    target.btnEmailLogin = null;
    target.tilEmail = null;
    target.btnSubmit = null;
    target.mainContainer = null;
    target.emailContainer = null;

    // Detaching the listeners stops a late click from reaching an activity whose view fields are
    // now null.
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    emailLoginView.setOnClickListener(null);
    emailLoginView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
