/*
 * Decodes a message on a background thread through the shared MessageDecoder, passing the listener
 * along, and delivers the decoded info to the UI. The last result is cached. On start the cached
 * info is delivered immediately, and decoding runs again only when content changed or nothing is
 * cached. Any decoding failure is logged and yields null.
 */
package com.melletix.k9.ui.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.melletix.k9.mail.Message2;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.mailstore.MessageDecoder;
import com.melletix.k9.ui.listener.MessageLoaderListener;

import timber.log.Timber;

public class MessageLoader extends AsyncTaskLoader<LocalMessageInfo> {
    /**
     * Shared by every instance, since it is fetched once when the class is loaded.
     */
    private static final MessageDecoder decoder = MessageDecoder.getInstance();


    private final Message2 reference;
    private LocalMessageInfo cachedMessage;
    private MessageLoaderListener listener;

    public MessageLoader(Context context, Message2 messageReference, MessageLoaderListener listener) {
        super(context);
        this.reference = messageReference;
        this.listener = listener;
    }

    @Override
    public void deliverResult(LocalMessageInfo result) {
        cachedMessage = result;
        super.deliverResult(result);
    }

    /**
     * Checks whether this loader was created for the supplied message and listener.
     */
    public boolean matchesMessage(LocalMessage message, MessageLoaderListener listener) {
        // The listener is compared by identity, not equals. The stored reference is compared with
        // the given LocalMessage through its equals.
        return this.listener == listener && reference.equals(message);
    }

    @Override
    public LocalMessageInfo loadInBackground() {
        try {
            return decoder.decode(reference, listener);
        } catch (Exception e) {
            Timber.e(e, "Error while decoding message");
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedMessage != null) {
            super.deliverResult(cachedMessage);
        }
        // takeContentChanged clears the changed flag as it reads it, so each content change
        // triggers one decode.
        if (takeContentChanged() || cachedMessage == null) {
            forceLoad();
        }
    }

}
