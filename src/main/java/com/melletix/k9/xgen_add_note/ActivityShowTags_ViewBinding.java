/*
 * Connects ActivityShowTags to its layout. The constructor looks up each bound view by id, casts
 * it and stores it in the activity's fields, and sends clicks on the add-tag button to
 * onViewClicked. unbind undoes all of this.
 */
package com.melletix.k9.xgen_add_note;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityShowTags_ViewBinding implements Unbinder {
  private ActivityShowTags target;

  private View rootView;

  public ActivityShowTags_ViewBinding(ActivityShowTags target, View view) {
    this.target = target;

    View btnView;
    // A missing id makes this lookup throw an exception naming the field, so renaming a layout id
    // fails at bind time.
    btnView = Utils.findRequiredView(view, R.id.btnAddTag, "field 'btnAddTag' and method 'onViewClicked'");
    target.btnAddTag = Utils.castView(btnView, R.id.btnAddTag, "field 'btnAddTag'", Button.class);
    rootView = btnView;
    // Clicks pass through a debouncing listener before they reach onViewClicked.
    btnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.rvTags = Utils.findRequiredViewAsType(view, R.id.rvTags, "field 'rvTags'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(view, R.id.main, "field 'main'", LinearLayout.class);
    target.not_tag = Utils.findRequiredViewAsType(view, R.id.not_tag, "field 'not_tag'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityShowTags target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddTag = null;
    target.progress = null;
    target.rvTags = null;
    target.main = null;
    target.not_tag = null;

    // The click listener is removed so the button no longer refers to the activity.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
