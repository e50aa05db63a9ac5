/*
 * Finds the create-channel screen's views in an inflated layout, stores them in
 * ActivityCreateChannel's fields, and sends create-button clicks to its onViewClicked. unbind
 * reverses every step and may run only once, since it clears target.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityCreateChannel_ViewBinding implements Unbinder {
  private ActivityCreateChannel target;

  /**
   * Kept apart from target.btnCreateChannel so unbind can still detach the listener after that
   * field is nulled.
   */
  private View btnCreateChannelView;

  public ActivityCreateChannel_ViewBinding(final ActivityCreateChannel target, View source) {
    this.target = target;

    // Throws if source lacks the id or the view is not a TextInputLayout; the quoted text names
    // the field in that error.
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCreateChannel, "field 'btnCreateChannel' and method 'onViewClicked'");
    target.btnCreateChannel = Utils.castView(view, R.id.btnCreateChannel, "field 'btnCreateChannel'", Button.class);
    btnCreateChannelView = view;
    // The debouncing listener drops a repeat click that arrives while an earlier one is still
    // pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityCreateChannel target = this.target;
    // A second unbind lands here because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelName = null;
    target.btnCreateChannel = null;
    target.progress = null;

    btnCreateChannelView.setOnClickListener(null);
    btnCreateChannelView = null;

  }
}
