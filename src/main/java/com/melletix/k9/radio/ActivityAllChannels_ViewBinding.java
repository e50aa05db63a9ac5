/*
 * Connects ActivityAllChannels' bound fields to the views in its inflated layout and sends taps on
 * the two tab icons and on the empty-view button to onViewClicked. The constructor looks up and
 * casts each view, keeping the three clickable views so unbind can detach their listeners. unbind
 * nulls every field on the activity and may run only once.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.EmptyRecyclerView;

public class ActivityAllChannels_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ActivityAllChannels target;

    /**
     * Kept only so unbind can remove the click listener attached in the constructor.
     */
    private View createdChannelsView;

    private View tunedChannelsView;

    private View buttonEmptyClickView;

    public ActivityAllChannels_ViewBinding(final ActivityAllChannels target, View source) {
        this.target = target;

        View view;
        // Butter Knife's lookup fails with an exception whose message uses this description if the
        // id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.createdChannels, "field 'createdChannels' and method 'onViewClicked'");
        target.createdChannels = Utils.castView(view, R.id.createdChannels, "field 'createdChannels'", ImageView.class);
        createdChannelsView = view;
        // A debouncing listener ignores a repeat tap that arrives before the first one has been
        // handled, so onViewClicked does not run twice for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on so onViewClicked can switch on its id.
                target.onViewClicked(v);
            }
        });
        target.textCreatedChannels = Utils.findRequiredViewAsType(source, R.id.textCreatedChannels, "field 'textCreatedChannels'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tunedChannels, "field 'tunedChannels' and method 'onViewClicked'");
        target.tunedChannels = Utils.castView(view, R.id.tunedChannels, "field 'tunedChannels'", ImageView.class);
        tunedChannelsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.textTunedChannels = Utils.findRequiredViewAsType(source, R.id.textTunedChannels, "field 'textTunedChannels'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
        target.imageEmptyView = Utils.findRequiredViewAsType(source, R.id.image_empty_view, "field 'imageEmptyView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.button_empty_click, "field 'buttonEmptyClick' and method 'onViewClicked'");
        target.buttonEmptyClick = Utils.castView(view, R.id.button_empty_click, "field 'buttonEmptyClick'", Button.class);
        buttonEmptyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewContainer'", RelativeLayout.class);
        target.listViewChannels = Utils.findRequiredViewAsType(source, R.id.listViewChannels, "field 'listViewChannels'", EmptyRecyclerView.class);
    }

    @Override
    public void unbind() {
        ActivityAllChannels target = this.target;
        // A second call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createdChannels = null;
        target.textCreatedChannels = null;
        target.tunedChannels = null;
        target.textTunedChannels = null;
        target.progress = null;
        target.imageEmptyView = null;
        target.buttonEmptyClick = null;
        target.emptyViewContainer = null;
        target.listViewChannels = null;

        // Detaching listeners drops the anonymous classes that still refer to the activity.
        createdChannelsView.setOnClickListener(null);
        createdChannelsView = null;
        tunedChannelsView.setOnClickListener(null);
        tunedChannelsView = null;
        buttonEmptyClickView.setOnClickListener(null);
        buttonEmptyClickView = null;
    }
}
