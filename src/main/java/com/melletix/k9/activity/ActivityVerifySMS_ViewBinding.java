/*
 * Connects ActivityVerifySMS's bound fields to views in the inflated layout and sends clicks on
 * the edit and send views to its onViewClicked; unbind reverses both.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityVerifySMS_ViewBinding implements Unbinder {
    private ActivityVerifySMS target;

    /**
     * Kept so unbind can detach the click listeners after the activity's fields are cleared.
     */
    private View editNumberView;
    private View sendButtonView;

    public ActivityVerifySMS_ViewBinding(final ActivityVerifySMS target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the given description when the id is missing from the layout, so
        // layout ids and field names must stay in step.
        view = Utils.findRequiredView(source, R.id.editNumber, "field 'editNumber' and method 'onViewClicked'");
        target.editNumber = Utils.castView(view, R.id.editNumber, "field 'editNumber'", ImageButton.class);
        editNumberView = view;
        // The debouncing listener filters rapid repeat clicks, then passes the clicked view to
        // onViewClicked, whose id selects the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.countryCode = Utils.findRequiredViewAsType(source, R.id.countryCode, "field 'countryCode'", TextInputLayout.class);
        target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_send_sms, "field 'btnSendSMS' and method 'onViewClicked'");
        target.btnSendSMS = Utils.castView(view, R.id.btn_send_sms, "field 'btnSendSMS'", Button.class);
        sendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ActivityVerifySMS target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editNumber = null;
        target.countryCode = null;
        target.mobileNumber = null;
        target.btnSendSMS = null;
        target.progress = null;

        // Listeners are removed so the views no longer reference the activity.
        editNumberView.setOnClickListener(null);
        editNumberView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
    }

}
