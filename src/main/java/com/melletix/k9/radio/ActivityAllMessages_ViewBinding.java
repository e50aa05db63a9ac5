/*
 * Connects ActivityAllMessages' bound fields to the views in its layout and sends taps on the
 * sendNReceivedMessages view to the activity's no-argument onViewClicked. The constructor looks up
 * and casts each view and keeps the clickable one so unbind can detach its listener. unbind nulls
 * every bound field and may run only once.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;

public class ActivityAllMessages_ViewBinding implements Unbinder {
    private ActivityAllMessages target;

    /**
     * The only view that gets a click listener here, kept so unbind can remove it.
     */
    private View sendNReceivedMessagesView;

    public ActivityAllMessages_ViewBinding(final ActivityAllMessages target, View source) {
        this.target = target;

        View view;
        target.heading = Utils.findRequiredViewAsType(source, R.id.heading, "field 'heading'", TextView.class);
        target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", EmptyRecyclerView.class);
        // The view with id sendNReceivedMessages is stored in the activity's imageView field.
        view = Utils.findRequiredView(source, R.id.sendNReceivedMessages, "field 'imageView' and method 'onViewClicked'");
        target.imageView = Utils.castView(view, R.id.sendNReceivedMessages, "field 'imageView'", ImageView.class);
        sendNReceivedMessagesView = view;
        // Debounced, so a second tap that arrives before the first is handled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onViewClicked takes no view, since only this one view is routed to it.
                target.onViewClicked();
            }
        });
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
        target.imageEmptyView = Utils.findRequiredViewAsType(source, R.id.image_empty_view, "field 'imageEmptyView'", ImageView.class);
        target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewContainer'", RelativeLayout.class);
        target.buttonEmptyClick = Utils.findRequiredViewAsType(source, R.id.button_empty_click, "field 'buttonEmptyClick'", Button.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", FrameLayout.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActivityAllMessages target = this.target;
        // Unbinding twice throws because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.heading = null;
        target.messagesList = null;
        target.imageView = null;
        target.progress = null;
        target.imageEmptyView = null;
        target.emptyViewContainer = null;
        target.buttonEmptyClick = null;
        target.main = null;
        target.bottomView = null;

        // Removing the listener drops the reference that the anonymous class holds to the
        // activity.
        sendNReceivedMessagesView.setOnClickListener(null);
        sendNReceivedMessagesView = null;
    }
}
