/*
 * Connects ActivitySKVerifyOtp's layout to its annotated fields by looking up each required view
 * by id and casting it to the field's type. The resend and verify buttons each get a debouncing
 * click listener that passes the clicked view to the same onViewClicked. unbind nulls the fields,
 * removes both listeners, and may run only once.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivitySKVerifyOtp_ViewBinding implements Unbinder {
    private ActivitySKVerifyOtp target;

    /**
     * Kept apart from the target's field so unbind can detach the resend listener after resendOtp
     * has been nulled.
     */
    private View viewResendOtp;

    /**
     * Kept for the same reason as viewResendOtp, for the verify button's listener.
     */
    private View viewOtpVerify;

    public ActivitySKVerifyOtp_ViewBinding(final ActivitySKVerifyOtp target, View source) {
        this.target = target;

        View view;
        target.editOtp = Utils.findRequiredViewAsType(source, R.id.edit_otp, "field 'editOtp'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.resend_otp, "field 'resendOtp' and method 'onViewClicked'");
        target.resendOtp = Utils.castView(view, R.id.resend_otp, "field 'resendOtp'", Button.class);
        viewResendOtp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view through because onViewClicked tells the two buttons
                // apart by view id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonOTPVerify, "field 'buttonOTPVerify' and method 'onViewClicked'");
        target.buttonOTPVerify = Utils.castView(view, R.id.buttonOTPVerify, "field 'buttonOTPVerify'", ImageButton.class);
        viewOtpVerify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Lookups follow the same rule as above: a missing id or wrong type fails with the quoted
        // description.
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ActivitySKVerifyOtp target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editOtp = null;
        target.resendOtp = null;
        target.buttonOTPVerify = null;
        target.progress = null;

        // Listeners are removed from the saved views because the target's own button fields were
        // already cleared above.
        viewResendOtp.setOnClickListener(null);
        viewResendOtp = null;
        viewOtpVerify.setOnClickListener(null);
        viewOtpVerify = null;
    }
}
