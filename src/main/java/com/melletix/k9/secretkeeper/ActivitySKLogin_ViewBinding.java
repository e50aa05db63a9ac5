/*
 * Connects the ActivitySKLogin layout to that activity's three view fields and sends taps on the
 * reset button to its onViewClicked. The constructor looks up each view by id and fails if one is
 * absent. unbind reverses this and may run only once.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.datainfosys.datamail.R;

public class ActivitySKLogin_ViewBinding implements Unbinder {
  private ActivitySKLogin target;

  private View clickableView;

  public ActivitySKLogin_ViewBinding(final ActivitySKLogin target, View source) {
    this.target = target;

    View view;
    target.edittextPasskey = Utils.findRequiredViewAsType(source, R.id.edittextPasskey, "field 'edittextPasskey'", EditText.class);
    // One lookup serves both the field and the click handler. The same view is cast to Button and
    // kept in clickableView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.buttonResetPasskey, "field 'buttonResetPasskey' and method 'onViewClicked'");
    target.buttonResetPasskey = Utils.castView(view, R.id.buttonResetPasskey, "field 'buttonResetPasskey'", Button.class);
    clickableView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivitySKLogin target = this.target;
    // A null target marks the binding as released, so a second unbind throws before it touches the
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittextPasskey = null;
    target.buttonResetPasskey = null;
    target.progress = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
