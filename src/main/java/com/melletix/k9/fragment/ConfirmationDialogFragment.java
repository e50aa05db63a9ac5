/*
 * Builds a two-button alert from strings kept in the fragment's arguments, so the dialog can be
 * rebuilt after the framework recreates it. The listener is looked up at click or cancel time
 * rather than stored. Instances must come from newInstance, because onCreateDialog and onClick
 * call requireArguments.
 */
package com.melletix.k9.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Asks the user to confirm something. The answer goes to the target fragment (or else the
 * activity) when it implements {@link Listener}, with the dialog id given at creation.
 */
public class ConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * newInstance writes these argument keys, and onCreateDialog and onClick read them back.
     */
    private static final String ARG_DIALOG_ID = "dialog_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM_TEXT = "confirm";
    private static final String ARG_CANCEL_TEXT = "cancel";

    public interface Listener {
        void onConfirm(int dialogId);

        void onDecline(int dialogId);

        /**
         * The dialog was closed without an answer (Back or a tap outside).
         */
        void onDialogCancelled();
    }

    /**
     * Every value goes into the arguments Bundle rather than into fields, since a recreated
     * fragment keeps its arguments but loses its fields.
     */
    public static ConfirmationDialogFragment newInstance(int dialogId, String title, String message,
            String confirmText, String cancelText) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_ID, dialogId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM_TEXT, confirmText);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException for an instance not made through
        // newInstance.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_CONFIRM_TEXT), this)
                .setNegativeButton(args.getString(ARG_CANCEL_TEXT), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The lookup happens on each click, so a target or activity recreated since the dialog
        // opened is the one that hears.
        Listener listener = getListener();
        if (listener == null) {
            return;
        }
        // The id lets one listener tell several confirmation dialogs apart.
        int dialogId = requireArguments().getInt(ARG_DIALOG_ID);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onConfirm(dialogId);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.onDecline(dialogId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The framework's own cancel handling runs before the listener hears.
        super.onCancel(dialog);
        Listener listener = getListener();
        if (listener != null) {
            listener.onDialogCancelled();
        }
    }

    private Listener getListener() {
        // The target fragment takes precedence over the activity; if neither implements Listener,
        // the answer is dropped without notice.
        Fragment target = getTargetFragment();
        if (target instanceof Listener) {
            return (Listener) target;
        }
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }
}
