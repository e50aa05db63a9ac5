/*
 * Binds the search screen's views into the activity's fields by ID and routes search-button clicks
 * to onViewClicked, then undoes both on unbind.
 */
package com.melletix.k9.xgenstorage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityXgenStorageSearch_ViewBinding implements Unbinder {
  private ActivityXgenStorageSearch target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View viewBtnSearch;

  public ActivityXgenStorageSearch_ViewBinding(final ActivityXgenStorageSearch target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view is of another class, so a changed layout
    // fails here at bind time.
    target.rvFolderList = Utils.findRequiredViewAsType(source, R.id.rvFolderList, "field 'rvFolderList'", ExpandableListView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'imgEmpty'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.rgTypes = Utils.findRequiredViewAsType(source, R.id.rgTypes, "field 'rgTypes'", RadioGroup.class);
    target.rbFile = Utils.findRequiredViewAsType(source, R.id.rbFile, "field 'rbFile'", RadioButton.class);
    target.rbFileType = Utils.findRequiredViewAsType(source, R.id.rbFileType, "field 'rbFileType'", RadioButton.class);
    target.rbFolder = Utils.findRequiredViewAsType(source, R.id.rbFolder, "field 'rbFolder'", RadioButton.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // The button is found once as a plain View and then cast, so the same view backs both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    viewBtnSearch = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap starts one search, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityXgenStorageSearch target = this.target;
    // A second unbind throws here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolderList = null;
    target.imgEmpty = null;
    target.progress = null;
    target.tvMsg = null;
    target.rgTypes = null;
    target.rbFile = null;
    target.rbFileType = null;
    target.rbFolder = null;
    target.edtSearch = null;
    target.btnSearch = null;

    // Removing the listener stops the view from keeping a reference back to the activity after
    // unbind.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
