/*
 * Connects ActivityShowMessage's view fields to the views in the given root, and sends clicks on
 * the delete, reply and share buttons to target.onViewClicked with the clicked view. The
 * constructor must run after the layout has been set, because every lookup is required and fails
 * when a view is absent. unbind nulls the fields, removes the click listeners and can run only
 * once.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityShowMessage_ViewBinding implements Unbinder {
  private ActivityShowMessage target;

  /**
   * The three button views are kept so that unbind can remove their click listeners.
   */
  private View deleteButtonView;
  private View replyButtonView;
  private View shareButtonView;

  public ActivityShowMessage_ViewBinding(final ActivityShowMessage target, View source) {
    this.target = target;

    target.textSubject = Utils.findRequiredViewAsType(source, R.id.text_subject, "field 'textSubject'", TextView.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'textMessage'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    View view;
    // The description string names the field and method, and is used in the error raised if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.imgbtnDelete, "field 'imgbtnDelete' and method 'onViewClicked'");
    target.imgbtnDelete = Utils.castView(view, R.id.imgbtnDelete, "field 'imgbtnDelete'", ImageButton.class);
    deleteButtonView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // quick double tap does not, for example, open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgbtnReply, "field 'imgbtnReply' and method 'onViewClicked'");
    target.imgbtnReply = Utils.castView(view, R.id.imgbtnReply, "field 'imgbtnReply'", ImageButton.class);
    replyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgbtnShare, "field 'imgbtnShare' and method 'onViewClicked'");
    target.imgbtnShare = Utils.castView(view, R.id.imgbtnShare, "field 'imgbtnShare'", ImageButton.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityShowMessage target = this.target;
    // Clearing target first makes a second unbind call fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSubject = null;
    target.textMessage = null;
    target.webView = null;
    target.imgbtnDelete = null;
    target.imgbtnReply = null;
    target.imgbtnShare = null;
    target.progress = null;
    target.main = null;

    // Removing the listeners stops them from holding on to the activity after it is gone.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    replyButtonView.setOnClickListener(null);
    replyButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
