/*
 * Connects AccountSetupBasics to its layout. The constructor looks up the text view and both
 * buttons in the source view, fails if any is missing, and stores them in the target's fields. It
 * routes clicks on both buttons to onViewClicked. unbind clears those fields and listeners and
 * works once; a second call throws.
 */
package com.melletix.k9.activity.setup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class AccountSetupBasics_ViewBinding implements Unbinder {
  private AccountSetupBasics target;

  private View shareView;
  private View nextView;

  public AccountSetupBasics_ViewBinding(AccountSetupBasics target,View source) {
    this.target = target;

    target.txtEmailText = Utils.findRequiredViewAsType(source,R.id.txtEmailText,"field 'txtEmailText'",TextView.class);
    View view;
    view = Utils.findRequiredView(source,R.id.btnShare,"field 'btnShare' and method 'onViewClicked'");
    target.btnShare = Utils.castView(view,R.id.btnShare,"field 'btnShare'",Button.class);
    this.shareView = view;
    // The debouncing listener filters repeated clicks in quick succession before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source,R.id.next,"field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view,R.id.next,"field 'next'",Button.class);
    this.nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSetupBasics target = this.target;
    // The target is cleared first, so a repeated unbind fails here instead of touching views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmailText = null;
    target.btnShare = null;
    target.next = null;

    this.shareView.setOnClickListener(null);
    this.shareView = null;
    this.nextView.setOnClickListener(null);
    this.nextView = null;
  }
}
