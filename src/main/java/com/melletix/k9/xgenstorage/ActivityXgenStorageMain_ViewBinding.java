/*
 * Binds the storage main screen's views into the activity's fields by ID and clears them again on
 * unbind, so the activity can read them as plain fields only between the two calls.
 */
package com.melletix.k9.xgenstorage;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;

public class ActivityXgenStorageMain_ViewBinding implements Unbinder {
  private ActivityXgenStorageMain target;

  /**
   * Each lookup throws if the layout lacks the ID or the view is of another class, so a layout
   * change that drops or retypes one of these views fails at bind time rather than later.
   */
  public ActivityXgenStorageMain_ViewBinding(ActivityXgenStorageMain target, View source) {
    this.target = target;

    target.rvFolderList = Utils.findRequiredViewAsType(source, R.id.rvFolderList, "field 'rvFolderList'", EmptyRecyclerView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'imgEmpty'", TextView.class);
    target.storageProgress = Utils.findRequiredViewAsType(source, R.id.storageProgress, "field 'storageProgress'", ProgressBar.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    target.tvStorageStatus = Utils.findRequiredViewAsType(source, R.id.tvStorageStatus, "field 'tvStorageStatus'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityXgenStorageMain target = this.target;
    // Clearing the reference first means any second call to unbind throws here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolderList = null;
    target.imgEmpty = null;
    target.storageProgress = null;
    target.tvPercentage = null;
    target.tvStorageStatus = null;
    target.progress = null;
  }
}
