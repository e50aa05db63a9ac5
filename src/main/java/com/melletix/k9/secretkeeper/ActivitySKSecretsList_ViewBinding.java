/*
 * Connects the ActivitySKSecretsList layout to that activity's six view fields and sends taps on
 * the add button to its onViewClicked, which opens the add-secret screen. The constructor looks up
 * each view by id and fails if one is absent from the layout. unbind nulls the same fields,
 * detaches the listener and throws if it is called a second time.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivitySKSecretsList_ViewBinding implements Unbinder {
  private ActivitySKSecretsList target;

  private View clickableView;

  public ActivitySKSecretsList_ViewBinding(final ActivitySKSecretsList target, View source) {
    this.target = target;

    View view;
    target.secretList = Utils.findRequiredViewAsType(source, R.id.secret_list, "field 'secretList'", EmptyRecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    // The add button is looked up once for both the field and the click handler, cast to
    // FloatingActionButton and kept in clickableView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.fab_add_secret, "field 'fabAddSecret' and method 'onViewClicked'");
    target.fabAddSecret = Utils.castView(view, R.id.fab_add_secret, "field 'fabAddSecret'", FloatingActionButton.class);
    clickableView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start the add
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.imageEmptyView = Utils.findRequiredViewAsType(source, R.id.image_empty_view, "field 'imageEmptyView'", ImageView.class);
    target.buttonEmptyClick = Utils.findRequiredViewAsType(source, R.id.button_empty_click, "field 'buttonEmptyClick'", Button.class);
    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivitySKSecretsList target = this.target;
    // Clearing target first marks the binding as released, so a repeated unbind throws before
    // touching the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secretList = null;
    target.progress = null;
    target.fabAddSecret = null;
    target.imageEmptyView = null;
    target.buttonEmptyClick = null;
    target.emptyViewContainer = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
