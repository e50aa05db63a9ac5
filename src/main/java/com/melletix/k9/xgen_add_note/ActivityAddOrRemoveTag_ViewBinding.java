/*
 * Binds the activity's views for ButterKnife. The constructor looks up each required view by id in
 * the given root and assigns it to a field of the activity, and it routes btnAddTag clicks to
 * onViewClicked. unbind reverses this, clearing every field and the button's listener; it may run
 * only once, since it nulls target and a second call throws.
 */
package com.melletix.k9.xgen_add_note;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityAddOrRemoveTag_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private ActivityAddOrRemoveTag target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View viewBtnAddTag;

  public ActivityAddOrRemoveTag_ViewBinding(final ActivityAddOrRemoveTag target, View source) {
    this.target = target;

    View view;
    // A missing view throws, with a message naming both the field and the click method that need
    // it.
    view = Utils.findRequiredView(source, R.id.btnAddTag, "field 'btnAddTag' and method 'onViewClicked'");
    target.btnAddTag = Utils.castView(view, R.id.btnAddTag, "field 'btnAddTag'", Button.class);
    viewBtnAddTag = view;
    // ButterKnife's debouncing listener stops quick repeated taps from each reaching
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.rvTags = Utils.findRequiredViewAsType(source, R.id.rvTags, "field 'rvTags'", RecyclerView.class);
    target.rvAllTage = Utils.findRequiredViewAsType(source, R.id.rvAllTage, "field 'rvAllTage'", RecyclerView.class);
    target.rvdomainTage = Utils.findRequiredViewAsType(source, R.id.rvdomainTage, "field 'rvdomainTage'", RecyclerView.class);
    target.edtTag = Utils.findRequiredViewAsType(source, R.id.edtTag, "field 'edtTag'", EditText.class);
    target.imageButtonClose = Utils.findRequiredViewAsType(source, R.id.imageButtonClose, "field 'imageButtonClose'", ImageButton.class);
    target.txtUser = Utils.findRequiredViewAsType(source, R.id.user_tags, "field 'txtUser'", TextView.class);
    target.domain_tags_list = Utils.findRequiredViewAsType(source, R.id.domain_tags_list, "field 'domain_tags_list'", TextView.class);
    target.user_tags_list = Utils.findRequiredViewAsType(source, R.id.user_tags_list, "field 'user_tags_list'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityAddOrRemoveTag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddTag = null;
    target.progress = null;
    target.rvTags = null;
    target.rvAllTage = null;
    target.rvdomainTage = null;
    target.edtTag = null;
    target.imageButtonClose = null;
    target.txtUser = null;
    target.domain_tags_list = null;
    target.user_tags_list = null;

    // Detaching the listener drops its reference to the former target, so the button no longer
    // reaches the activity.
    viewBtnAddTag.setOnClickListener(null);
    viewBtnAddTag = null;
  }
}
