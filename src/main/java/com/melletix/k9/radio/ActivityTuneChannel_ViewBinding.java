/*
 * Connects ActivityTuneChannel's name field, button and progress layout to the views in the given
 * root. The button's clicks go through a debouncing listener to the no-argument onViewClicked.
 * unbind nulls these fields, removes the listener and fails on a second call.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityTuneChannel_ViewBinding implements Unbinder {
  private ActivityTuneChannel target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View btnTuneChannelView;

  public ActivityTuneChannel_ViewBinding(final ActivityTuneChannel target, View source) {
    this.target = target;

    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnTuneChannel, "field 'btnTuneChannel' and method 'onViewClicked'");
    target.btnTuneChannel = Utils.castView(view, R.id.btnTuneChannel, "field 'btnTuneChannel'", Button.class);
    btnTuneChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityTuneChannel target = this.target;
    // target is cleared before anything else, so unbind cannot run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelName = null;
    target.btnTuneChannel = null;
    target.progress = null;

    btnTuneChannelView.setOnClickListener(null);
    btnTuneChannelView = null;
  }
}
