/*
 * Binds an ActivitySKView's view fields to views found by id in a source view tree, and sends
 * clicks on the edit, delete and share images to the activity's one onViewClicked method. The
 * constructor looks up each view, checks its widget type and fails if the id is missing, then
 * attaches a click listener to each of the three buttons. unbind undoes all of this. The three
 * button views are kept in fields here so unbind can still reach them after the activity's own
 * fields are cleared. unbind works only once per binding object.
 */
package com.melletix.k9.secretkeeper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivitySKView_ViewBinding implements Unbinder {
    private com.melletix.k9.secretkeeper.ActivitySKView target;

    private View viewEditSecret;

    private View viewDeleteSecret;

    private View viewShareSecret;

    public ActivitySKView_ViewBinding(com.melletix.k9.secretkeeper.ActivitySKView target, View source) {
        this.target = target;

        target.textSecretDetails = Utils.findRequiredViewAsType(source, R.id.text_secret_details, "field 'textSecretDetails'", TextView.class);
        target.textDateModified = Utils.findRequiredViewAsType(source, R.id.text_date_modified, "field 'textDateModified'", TextView.class);
        View view;
        // The plain lookup is used here because this view both fills a field and gets a listener;
        // the description names both uses so an error for a missing id shows each one.
        view = Utils.findRequiredView(source, R.id.edit_secret, "field 'editSecret' and method 'onViewClicked'");
        target.editSecret = Utils.castView(view, R.id.edit_secret, "field 'editSecret'", ImageView.class);
        // Kept so unbind can detach the listener after target.editSecret has been nulled.
        viewEditSecret = view;
        // The debouncing listener stops a burst of rapid taps from reaching the handler more than
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three buttons share this handler, so onViewClicked must tell them apart by
                // the id of v.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_secret, "field 'deleteSecret' and method 'onViewClicked'");
        target.deleteSecret = Utils.castView(view, R.id.delete_secret, "field 'deleteSecret'", ImageView.class);
        viewDeleteSecret = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_secret, "field 'shareSecret' and method 'onViewClicked'");
        target.shareSecret = Utils.castView(view, R.id.share_secret, "field 'shareSecret'", ImageView.class);
        viewShareSecret = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        com.melletix.k9.secretkeeper.ActivitySKView target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the teardown, so any later call fails the check above.
        this.target = null;

        target.textSecretDetails = null;
        target.textDateModified = null;
        target.editSecret = null;
        target.deleteSecret = null;
        target.shareSecret = null;
        target.progress = null;

        // Removing the listeners drops the anonymous classes that reference the activity through
        // target.
        viewEditSecret.setOnClickListener(null);
        viewEditSecret = null;
        viewDeleteSecret.setOnClickListener(null);
        viewDeleteSecret = null;
        viewShareSecret.setOnClickListener(null);
        viewShareSecret = null;
    }
}
