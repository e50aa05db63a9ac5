/*
 * Binds ActivityAddNote's annotated view fields to views in the given source view and routes
 * send-button clicks to onViewClicked; unbind reverses it. Each required lookup throws if the id
 * is missing or has the wrong type, and the description strings name the field in that error.
 */
package com.melletix.k9.xgen_add_note;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityAddNote_ViewBinding implements Unbinder {
    private ActivityAddNote target;
    private View sendButtonView;

    public ActivityAddNote_ViewBinding(final ActivityAddNote target, View source) {
        this.target = target;

        View view;
        target.noteHistoryList = Utils.findRequiredViewAsType(source, R.id.noteHistoryList, "field 'noteHistoryList'", RecyclerView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", AppCompatEditText.class);
        // The send button is looked up as a plain view first, because both its field and its click
        // listener need it.
        view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onViewClicked'");
        target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", ImageButton.class);
        // Kept so unbind can detach the click listener.
        sendButtonView = view;
        // ButterKnife's debouncing listener filters rapid repeat taps before onViewClicked runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ActivityAddNote target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noteHistoryList = null;
        target.etInput = null;
        target.sendButton = null;
        target.progress = null;
        target.swipeRefresh = null;

        // Removing the listener stops the button from holding a reference to the activity.
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
    }
}
