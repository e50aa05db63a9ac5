/*
 * Connects the ActivitySKOtp layout to that activity's six view fields and sends taps on the send
 * button to its onViewClicked. The constructor looks up each view by id and fails if one is
 * missing from the layout. unbind nulls the same fields, removes the click listener and throws if
 * it is called a second time.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.datainfosys.datamail.R;

public class ActivitySKOtp_ViewBinding implements Unbinder {
  private ActivitySKOtp target;

  private View clickableView;

  public ActivitySKOtp_ViewBinding(final ActivitySKOtp target, View source) {
    this.target = target;

    target.edittextMoblieNumber = Utils.findRequiredViewAsType(source, R.id.edittextMoblieNumber, "field 'edittextMoblieNumber'", EditText.class);
    View view;
    // The send button is looked up once for both its field and its click handler, then kept in
    // clickableView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.buttonSendOTP, "field 'buttonSendOTP' and method 'onViewClicked'");
    target.buttonSendOTP = Utils.castView(view, R.id.buttonSendOTP, "field 'buttonSendOTP'", Button.class);
    clickableView = view;
    // The debouncing listener drops rapid repeat taps. The performClick issued by setupMobileInput
    // on a resend also arrives through this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.coordinatorSendOTP = Utils.findRequiredViewAsType(source, R.id.coordinatorSendOTP, "field 'coordinatorSendOTP'", CoordinatorLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.txtISD = Utils.findRequiredViewAsType(source, R.id.txt_ISD, "field 'txtISD'", TextView.class);
    target.titleVerfyNo = Utils.findRequiredViewAsType(source, R.id.title_verfy_no, "field 'titleVerfyNo'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivitySKOtp target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittextMoblieNumber = null;
    target.buttonSendOTP = null;
    target.coordinatorSendOTP = null;
    target.progress = null;
    target.txtISD = null;
    target.titleVerfyNo = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
