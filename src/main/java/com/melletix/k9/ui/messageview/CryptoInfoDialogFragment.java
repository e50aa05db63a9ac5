/*
 * Builds a small alert dialog about a message's protection from the arguments packed by
 * newInstance, so the values survive the fragment being recreated. The title is fixed and the text
 * depends only on the previously-encrypted flag. OK just closes the dialog, and the key button
 * forwards the click to the target fragment.
 */
package com.melletix.k9.ui.messageview;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.datainfosys.datamail.R;
import com.melletix.k9.view.CryptoStatus;

/**
 * Tells how the shown message was protected. Its buttons go to the target fragment, which must
 * implement {@link Listener}.
 */
public class CryptoInfoDialogFragment extends DialogFragment {

    private static final String ARG_STATUS = "status";
    private static final String ARG_PREVIOUSLY_ENCRYPTED = "previously_encrypted";

    public interface Listener {
        void onClickShowSecurityWarning();

        void onClickShowCryptoKey();
    }

    /**
     * Always build the dialog through this factory, because onCreateDialog calls requireArguments,
     * which throws when no arguments were set. status must not be null, since its name() is
     * stored.
     */
    public static CryptoInfoDialogFragment newInstance(CryptoStatus status, boolean isPreviouslyEncrypted) {
        CryptoInfoDialogFragment fragment = new CryptoInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status.name());
        args.putBoolean(ARG_PREVIOUSLY_ENCRYPTED, isPreviouslyEncrypted);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean previouslyEncrypted = requireArguments().getBoolean(ARG_PREVIOUSLY_ENCRYPTED);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.crypto_info_title)
                .setMessage(previouslyEncrypted ? R.string.crypto_info_previously_encrypted : R.string.crypto_info_unencrypted)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.crypto_info_show_key, (dialog, which) -> {
                    Fragment target = getTargetFragment();
                    // If there is no target, or the target is not a Listener, the click does
                    // nothing beyond closing the dialog.
                    if (target instanceof Listener) {
                        ((Listener) target).onClickShowCryptoKey();
                    }
                })
                .create();
    }
}
