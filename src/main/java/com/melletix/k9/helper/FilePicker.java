/*
 * A stateless singleton. Each call chooses between an external picker activity and a fallback text
 * dialog, depending on whether any installed activity resolves the intent. The result therefore
 * comes one of two ways: through the fragment's onActivityResult under requestCode, or through the
 * Callback; never both.
 */
package com.melletix.k9.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.datainfosys.datamail.R;

import java.io.File;

/**
 * Lets the user pick a folder on the device. A file manager that picks folders
 * ("org.openintents.action.PICK_DIRECTORY") is started for the fragment's result, which arrives in
 * its onActivityResult with the folder's file URI; without one, the user types the path in a
 * dialog and the callback hears it.
 */
public class FilePicker {

    static final String ACTION_PICK_DIRECTORY = "org.openintents.action.PICK_DIRECTORY";

    /**
     * It holds no state, so one shared instance serves every caller.
     */
    private static final FilePicker INSTANCE = new FilePicker();

    public interface Callback {
        void onFilePicked(String path);

        void onCancelled();
    }

    public static FilePicker getInstance() {
        return INSTANCE;
    }

    /**
     * @param startPath the folder offered first; null offers the device's downloads folder
     */
    public void pickFile(Fragment fragment, String startPath, int requestCode, Callback callback) {
        Context context = fragment.requireContext();
        // An empty string counts the same as null here.
        String path = !TextUtils.isEmpty(startPath) ? startPath
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        Intent intent = new Intent(ACTION_PICK_DIRECTORY);
        // The start folder goes in the intent data as a file URI.
        intent.setData(Uri.fromFile(new File(path)));
        // A null result means no app handles the action, and startActivityForResult would then
        // throw ActivityNotFoundException, so the dialog is used instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
            // The Callback is not called on this path.
            return;
        }
        EditText input = new EditText(context);
        // Single-line, so Enter does not add a newline to the path.
        input.setSingleLine();
        input.setText(path);
        new AlertDialog.Builder(context)
                .setTitle(R.string.file_picker_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The input is trimmed, and blank input counts as a cancel rather than a path;
                    // the folder's existence is not checked.
                    String picked = input.getText().toString().trim();
                    if (picked.isEmpty()) {
                        callback.onCancelled();
                    } else {
                        callback.onFilePicked(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancelled())
                .setOnCancelListener(dialog -> callback.onCancelled())
                .show();
    }
}
