/*
 * Connects ActivityAboutUs to its layout: the constructor finds the tab strip and pager in the
 * given view and stores them in the activity's fields, and unbind later clears those fields.
 */
package com.melletix.k9.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.tabs.TabLayout;

public class ActivityAboutUs_ViewBinding implements Unbinder {
  private ActivityAboutUs target;

  public ActivityAboutUs_ViewBinding(ActivityAboutUs target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ActivityAboutUs target = this.target;
    // A second unbind call fails here because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pager = null;
  }
}
