/*
 * Connects ActivityCreateUser's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it and assigns it to the activity's field,
 * then sends clicks on the create button to onViewClicked. unbind reverses this: it clears the
 * fields and the listener, and it may run only once.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityCreateUser_ViewBinding implements Unbinder {
  private ActivityCreateUser target;

  /**
   * The button is kept separately so unbind can remove its listener after the activity's field has
   * been cleared.
   */
  private View btnCreateUserView;

  @UiThread
  public ActivityCreateUser_ViewBinding(final ActivityCreateUser target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if a view id is missing from the layout or has a
    // different type, rather than leaving a field null.
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextInputLayout.class);
    target.domainSpinner = Utils.findRequiredViewAsType(source, R.id.domainSpinner, "field 'domainSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnCreateUser, "field 'btnCreateUser' and method 'onViewClicked'");
    target.btnCreateUser = Utils.castView(view, R.id.btnCreateUser, "field 'btnCreateUser'", Button.class);
    btnCreateUserView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap does not send two create requests.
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
    ActivityCreateUser target = this.target;
    // A second unbind throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.domainSpinner = null;
    target.btnCreateUser = null;
    target.progress = null;

    // Removing the listener drops the button's reference to the activity.
    btnCreateUserView.setOnClickListener(null);
    btnCreateUserView = null;
  }
}
