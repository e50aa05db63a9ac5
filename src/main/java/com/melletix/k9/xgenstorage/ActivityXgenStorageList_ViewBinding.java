/*
 * Wires the views of ActivityXgenStorageList for Butter Knife: the constructor looks up five views
 * in source by id and casts them into the activity's fields, failing with an exception that names
 * the field if a view is absent or of another type. unbind nulls those fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.melletix.k9.xgenstorage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;

public class ActivityXgenStorageList_ViewBinding implements Unbinder {
  private ActivityXgenStorageList target;

  public ActivityXgenStorageList_ViewBinding(ActivityXgenStorageList target, View source) {
    this.target = target;

    target.rvNavigation = Utils.findRequiredViewAsType(source, R.id.rvNavigation, "field 'rvNavigation'", RecyclerView.class);
    target.rvFolderList = Utils.findRequiredViewAsType(source, R.id.rvFolderList, "field 'rvFolderList'", EmptyRecyclerView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'imgEmpty'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityXgenStorageList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNavigation = null;
    target.rvFolderList = null;
    target.imgEmpty = null;
    target.progress = null;
    target.tvMsg = null;

    this.target = null;
  }
}
