/*
 * Connects the picker's view fields to its layout and routes taps on the cancel and select buttons
 * to onViewClicked; unbind reverses this. The constructor must run after the layout is set, since
 * each lookup requires the view to exist.
 */
package com.melletix.k9.xgenstorage;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;

public class ActivityXgenStorageSelectFolder_ViewBinding implements Unbinder {
  private ActivityXgenStorageSelectFolder target;

  private View cancelView;

  private View selectView;

  public ActivityXgenStorageSelectFolder_ViewBinding(final ActivityXgenStorageSelectFolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view is
    // of the wrong type.
    target.rvNavigation = Utils.findRequiredViewAsType(source, R.id.rvNavigation, "field 'rvNavigation'", RecyclerView.class);
    target.rvFolderList = Utils.findRequiredViewAsType(source, R.id.rvFolderList, "field 'rvFolderList'", EmptyRecyclerView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'imgEmpty'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    // The button views are kept so unbind can detach their listeners.
    cancelView = view;
    // The debouncing listener ignores clicks that follow the first before the main thread's next
    // pass, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'onViewClicked'");
    target.select = Utils.castView(view, R.id.select, "field 'select'", Button.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout id ll fills the field contentLayout.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityXgenStorageSelectFolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNavigation = null;
    target.rvFolderList = null;
    target.imgEmpty = null;
    target.progress = null;
    target.cancel = null;
    target.select = null;
    target.contentLayout = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    selectView.setOnClickListener(null);
    selectView = null;
  }
}
