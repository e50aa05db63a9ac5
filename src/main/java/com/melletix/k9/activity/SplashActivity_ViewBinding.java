/*
 * Binds SplashActivity's textVersion field to the view with id textVersion when constructed, and
 * sets it back to null on unbind. Because unbind clears the target first, a second unbind call
 * throws IllegalStateException.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or is not a TextView.
        target.textVersion = Utils.findRequiredViewAsType(source, R.id.textVersion, "field 'textVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textVersion = null;
    }
}
