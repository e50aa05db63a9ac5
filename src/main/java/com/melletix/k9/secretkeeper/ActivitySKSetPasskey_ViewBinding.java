/*
 * Connects ActivitySKSetPasskey's layout to its annotated fields. The constructor looks up each
 * required view by id, casts it to the field's type and assigns it. Clicks on the set-passkey
 * button go to onViewClicked through a debouncing listener, which ignores rapid repeat clicks.
 * unbind undoes all of this and can run only once.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivitySKSetPasskey_ViewBinding implements Unbinder {
    private ActivitySKSetPasskey target;

    /**
     * Keeps its own reference to the button so unbind can remove the click listener even though it
     * has already nulled the target's field.
     */
    private View viewSetPasskey;

    public ActivitySKSetPasskey_ViewBinding(final ActivitySKSetPasskey target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted description if the id is absent from the layout or the
        // view has a different type, so a layout change shows up at bind time.
        target.editPasskey = Utils.findRequiredViewAsType(source, R.id.edit_passkey, "field 'editPasskey'", TextInputLayout.class);
        target.editConfirmPasskey = Utils.findRequiredViewAsType(source, R.id.edit_confirm_passkey, "field 'editConfirmPasskey'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.button_set_passkey, "field 'buttonSetPasskey' and method 'onViewClicked'");
        target.buttonSetPasskey = Utils.castView(view, R.id.button_set_passkey, "field 'buttonSetPasskey'", Button.class);
        viewSetPasskey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ActivitySKSetPasskey target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editPasskey = null;
        target.editConfirmPasskey = null;
        target.buttonSetPasskey = null;
        target.tvTitle = null;
        target.progress = null;

        viewSetPasskey.setOnClickListener(null);
        viewSetPasskey = null;
    }
}
