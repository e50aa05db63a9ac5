/*
 * Builds an alert dialog whose view is a horizontal progress bar padded inside a frame. The title
 * and the size come from the arguments Bundle written by newInstance, so the dialog can be rebuilt
 * after recreation. The user cannot close it, so the code that shows it must also dismiss it.
 */
package com.melletix.k9.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that shows work in progress under a title.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MAX = "max";
    private static final String ARG_TITLE = "title";

    /**
     * @param max the size of the work, e.g. bytes; 0 or less when unknown
     */
    public static ProgressDialogFragment newInstance(int max, String title) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX, max);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getInt gives 0 when the key is missing.
        int max = requireArguments().getInt(ARG_MAX);
        ProgressBar progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The bar is always indeterminate, so it animates instead of showing a fraction, even when
        // a max is given.
        progressBar.setIndeterminate(true);
        if (max > 0) {
            progressBar.setMax(max);
        }
        FrameLayout frame = new FrameLayout(requireContext());
        // 24 dp converted to pixels; for example, density 2.0 gives 48 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        // The bar is full width, at its natural height and centered in the frame.
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // setCancelable(false) stops Back and outside taps from closing the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setView(frame)
                .setCancelable(false)
                .create();
    }
}
