/*
 * Connects ActivityWebLogin's ten bound fields to views in the inflated layout and forwards clicks
 * on the generate button to its onViewClicked; unbind clears the fields and the listener.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CustomTimerView;

public class ActivityWebLogin_ViewBinding implements Unbinder {
    private ActivityWebLogin target;

    /**
     * Held so unbind can remove the click listener after the button field has been cleared.
     */
    private View generateButtonView;

    public ActivityWebLogin_ViewBinding(final ActivityWebLogin target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with its description when the id is missing or the view has
        // another type, so the layout must define all ten ids.
        target.textCode = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'textCode'", TextView.class);
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", CustomTimerView.class);
        target.codeView = Utils.findRequiredViewAsType(source, R.id.codeView, "field 'codeView'", RelativeLayout.class);
        target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
        target.textHeading = Utils.findRequiredViewAsType(source, R.id.text_heading, "field 'textHeading'", TextView.class);
        target.textHeading1 = Utils.findRequiredViewAsType(source, R.id.text_heading_, "field 'textHeading1'", TextView.class);
        // The button is looked up once as a plain view, so the same view gets both the field and
        // the listener.
        view = Utils.findRequiredView(source, R.id.button_generate_code, "field 'buttonGenerateCode' and method 'onViewClicked'");
        target.buttonGenerateCode = Utils.castView(view, R.id.button_generate_code, "field 'buttonGenerateCode'", Button.class);
        generateButtonView = view;
        // Debounced so rapid repeat taps do not send several code requests; the clicked view is
        // dropped because onViewClicked takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
        target.textAfterCode = Utils.findRequiredViewAsType(source, R.id.text_after_code, "field 'textAfterCode'", TextView.class);
        target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ActivityWebLogin target = this.target;
        // Calling unbind twice throws because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textCode = null;
        target.timerView = null;
        target.codeView = null;
        target.linearLayout2 = null;
        target.textHeading = null;
        target.textHeading1 = null;
        target.buttonGenerateCode = null;
        target.progress = null;
        target.textAfterCode = null;
        target.codeLayout = null;

        // Detaching the listener drops the reference from the button back to the activity.
        generateButtonView.setOnClickListener(null);
        generateButtonView = null;
    }

}
