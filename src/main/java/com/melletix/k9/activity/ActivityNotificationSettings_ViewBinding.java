/*
 * Connects ActivityNotificationSettings to its layout: the constructor finds each of the seven
 * views by id inside source, checks its type and stores it in the matching field of the activity,
 * and unbind later clears those fields. Utils.findRequiredViewAsType fails with an exception
 * naming the field when a view is missing or of the wrong type, so the layout must contain every
 * id.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivityNotificationSettings_ViewBinding implements Unbinder {
    private ActivityNotificationSettings target;

    public ActivityNotificationSettings_ViewBinding(ActivityNotificationSettings target, View source) {
        this.target = target;

        target.swDataradio = Utils.findRequiredViewAsType(source, R.id.sw_dataradio, "field 'swDataradio'",
                Switch.class);
        target.swNewmailNotification = Utils.findRequiredViewAsType(source, R.id.sw_newmail_notification, "field 'swNewmailNotification'",
                Switch.class);
        target.swMaildeliveryNotification = Utils.findRequiredViewAsType(source, R.id.sw_maildelivery_notification, "field 'swMaildeliveryNotification'",
                Switch.class);
        target.swPasswordNotification = Utils.findRequiredViewAsType(source, R.id.sw_password_notification, "field 'swPasswordNotification'",
                Switch.class);
        target.swEmailreadNotification = Utils.findRequiredViewAsType(source, R.id.sw_emailread_notification, "field 'swEmailreadNotification'",
                Switch.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'",
                RelativeLayout.class);
        target.swQuickNotification = Utils.findRequiredViewAsType(source, R.id.sw_quick_notification, "field 'swQuickNotification'",
                Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityNotificationSettings target = this.target;
        // Reading target into a local and nulling the field before clearing the views makes a
        // repeated unbind throw IllegalStateException instead of touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swDataradio = null;
        target.swNewmailNotification = null;
        target.swMaildeliveryNotification = null;
        target.swPasswordNotification = null;
        target.swEmailreadNotification = null;
        target.progress = null;
        target.swQuickNotification = null;
    }
}
