/*
 * Builds an alert dialog entirely in its constructor from a layout and string resources. It makes
 * one text view in that layout follow links when tapped, and adds an icon, a title and one neutral
 * button that cancels the dialog.
 */
package com.melletix.k9.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.datainfosys.datamail.R;

public class ApgDeprecatedDialog extends AlertDialog {

    public ApgDeprecatedDialog(Context context) {
        super(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_apg_deprecated, null);
        // Without a LinkMovementMethod, links in the text are drawn but tapping them does nothing.
        makeLinkClickable((TextView) view.findViewById(R.id.apg_learn_more));

        setIcon(R.drawable.status_lock_open);
        setTitle(R.string.apg_deprecated_title);
        setView(view);
        setButton(BUTTON_NEUTRAL, context.getString(R.string.apg_deprecated_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() dismisses the dialog and also fires any cancel listener.
                cancel();
            }
        });
    }

    private void makeLinkClickable(TextView textViewWithLink) {
        textViewWithLink.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
