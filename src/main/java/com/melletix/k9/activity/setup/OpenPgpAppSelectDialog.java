/*
 * Builds parallel lists of labels and package names, with a fixed none entry at index 0 followed
 * by every installed service answering SERVICE_ACTION, and shows them as a single-choice dialog. A
 * tap saves the row's package and closes the activity. For APG it saves nothing and closes only
 * when the notice is dismissed. Cancelling closes the activity without saving.
 */
package com.melletix.k9.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.ui.dialog.ApgDeprecatedDialog;
import com.melletix.k9.utility.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the app that signs and encrypts mail: one that serves the OpenPGP API
 * ("org.openintents.openpgp.IOpenPgpService2"), or none. The choice is kept in the app's settings
 * under "openpgp_provider" (a package name, "" for none). APG, no longer maintained, is not taken:
 * picking it shows {@link ApgDeprecatedDialog}. The screen is only this dialog and closes with it.
 */
public class OpenPgpAppSelectDialog extends K9Activity {

    static final String SERVICE_ACTION = "org.openintents.openpgp.IOpenPgpService2";
    static final String APG_PACKAGE = "org.thialfihar.android.apg";
    static final String PROVIDER_KEY = "openpgp_provider";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        List<String> labels = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        labels.add(getString(R.string.openpgp_none));
        // The empty package stands for no provider and equals the default read below, so with
        // nothing stored this row is checked.
        packages.add("");
        for (ResolveInfo info : packageManager.queryIntentServices(new Intent(SERVICE_ACTION), 0)) {
            labels.add(String.valueOf(info.loadLabel(packageManager)));
            packages.add(info.serviceInfo.packageName);
        }
        SharedPreferences preferences = AppPreferences.getPreferences(this);
        // indexOf returns -1 when the stored package is no longer installed; Math.max turns that
        // into 0, which checks the none row.
        int checked = Math.max(0, packages.indexOf(preferences.getString(PROVIDER_KEY, "")));
        new AlertDialog.Builder(this)
                .setTitle(R.string.openpgp_select_title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> {
                    // Dismissing first means the APG notice never opens over the list.
                    dialog.dismiss();
                    if (APG_PACKAGE.equals(packages.get(which))) {
                        ApgDeprecatedDialog apg = new ApgDeprecatedDialog(this);
                        apg.setOnDismissListener(d -> finish());
                        apg.show();
                        return;
                    }
                    // apply() updates the in-memory value at once and writes it to disk in the
                    // background.
                    preferences.edit().putString(PROVIDER_KEY, packages.get(which)).apply();
                    finish();
                })
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
