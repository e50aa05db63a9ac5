/*
 * Loads one stored message on a background thread by asking the controller for the account's
 * message at the reference's folder name and uid. Each delivered result is cached. On a restart
 * the cached message is handed back at once, and a new load runs only when content has changed or
 * nothing is cached yet. Any load error is logged and delivered as a null message.
 */
package com.melletix.k9.ui.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.melletix.k9.Account;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mailstore.LocalMessage;

import timber.log.Timber;

public class LocalMessageLoader extends AsyncTaskLoader<LocalMessage> {
    private final MessageReference reference;
    private final Account account;
    private final MessageController controller;
    private LocalMessage cachedMessage;

    public LocalMessageLoader(Context context, MessageController controller, Account account,
            MessageReference messageReference) {
        super(context);
        this.controller = controller;
        this.account = account;
        this.reference = messageReference;
    }

    private LocalMessage loadMessage() throws MessagingException {
        return controller.loadMessage(account, reference.getFolderName(), reference.getUid());
    }

    @Override
    public void deliverResult(LocalMessage result) {
        // Caching here lets onStartLoading redeliver the result without reloading. A null result
        // leaves the cache empty, so the next start forces a load.
        cachedMessage = result;
        super.deliverResult(result);
    }

    /**
     * Checks if the supplied {@link MessageReference} is referenced by this loader.
     */
    public boolean matchesReference(MessageReference messageReference) {
        return reference.equals(messageReference);
    }

    @Override
    public LocalMessage loadInBackground() {
        try {
            return loadMessage();
        } catch (Exception e) {
            Timber.e(e, "Error while loading message from database");
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedMessage != null) {
            super.deliverResult(cachedMessage);
        }

        // takeContentChanged also clears the changed flag, so one content change causes exactly
        // one reload.
        if (takeContentChanged() || cachedMessage == null) {
            forceLoad();
        }
    }

}
