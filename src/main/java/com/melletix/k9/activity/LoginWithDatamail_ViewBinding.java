/*
 * Connects LoginWithDatamail's fields and click handler to views in a layout. The constructor
 * looks up the progress overlay and both buttons, failing if any is missing or of the wrong type.
 * It routes clicks on either button to onViewClicked through a debouncing listener. unbind clears
 * the fields and listeners and may be called only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class LoginWithDatamail_ViewBinding implements Unbinder {
  private LoginWithDatamail target;

  private View authorizeView;

  private View cancelView;

  public LoginWithDatamail_ViewBinding(final LoginWithDatamail target, View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.authorize, "field 'authorize' and method 'onViewClicked'");
    target.authorize = Utils.castView(view, R.id.authorize, "field 'authorize'", Button.class);
    // The raw views are kept so that unbind can detach their listeners after the target's fields
    // are nulled.
    authorizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithDatamail target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.authorize = null;
    target.cancel = null;

    authorizeView.setOnClickListener(null);
    authorizeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
