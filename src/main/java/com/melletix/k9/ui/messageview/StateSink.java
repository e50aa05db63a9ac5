/*
 * Crypto presenter for the message view that keeps only the host's Callback and no crypto state.
 * Its queries answer that nothing was handled or decrypted, and its lifecycle hooks do nothing.
 * Its two click handlers turn directly into Callback dialog requests.
 */
package com.melletix.k9.ui.messageview;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;

import com.melletix.k9.Account;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.view.CryptoStatus;

/**
 * The message view's crypto presenter. The app has no OpenPGP provider, so it never takes over
 * showing a message and has no decryption result; what the user asks of it opens the crypto-app
 * selection.
 */
public class StateSink {

    public interface Callback {
        void redisplayMessage();

        void restartMessageCryptoProcessing();

        void startPendingIntentForCryptoPresenter(IntentSender intentSender, Integer requestCode, Intent fillIntent,
                int flagsMask, int flagValues, int extraFlags) throws IntentSender.SendIntentException;

        void showCryptoInfoDialog(CryptoStatus cryptoStatus, boolean isPreviouslyEncrypted);

        void showCryptoConfigDialog();
    }

    /**
     * Both click handlers call it without a null check, so it must not be null.
     */
    private final Callback callback;

    /**
     * savedInstanceState is not read, because there is nothing to restore.
     */
    public StateSink(Bundle savedInstanceState, Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns true when it has shown the message itself; never, without a crypto provider.
     */
    public boolean maybeHandleShowMessage(MessageTopView messageView, Account account, LocalMessageInfo messageInfo) {
        // Returns false and leaves messageView untouched, whatever the account or message.
        return false;
    }

    /**
     * The decrypted content to quote in a reply; none.
     */
    public Parcelable getDecryptionResultForReply() {
        return null;
    }

    public void onClickShowCryptoWarningDetails() {
        // Always reports an unencrypted message that was never previously encrypted, since no
        // decryption result exists.
        callback.showCryptoInfoDialog(CryptoStatus.UNENCRYPTED, false);
    }

    public void onClickShowCryptoKey() {
        callback.showCryptoConfigDialog();
    }

    public void onPause() {
        // no crypto operation runs
    }

    public void onSaveInstanceState(Bundle outState) {
        // no state to keep
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no crypto app is ever started
    }
}
