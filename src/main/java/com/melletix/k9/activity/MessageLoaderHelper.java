/*
 * Runs a two-stage load for the message view through the androidx LoaderManager.
 * asyncStartOrResumeLoadingMessage resolves the account and starts or reattaches loader 1, whose
 * result is kept in localMessage and then feeds loader 2, which decodes it into a
 * LocalMessageInfo. Results and progress reach the Callback only while callback is non-null;
 * onDestroy and onDestroyChangingConfigurations clear it, and later deliveries are then dropped.
 * Reloads destroy loader 2 before restarting loader 1, so a decode never belongs to a stale
 * message, and sync results are posted to the main looper before they touch loaders or the
 * callback.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.mailstore.MessageDecoder;
import com.melletix.k9.ui.listener.MessageLoaderListener;
import com.melletix.k9.ui.loader.LocalMessageLoader;
import com.melletix.k9.ui.loader.MessageLoader;

/**
 * Loads a message for the message view in two steps, each with a loader that survives
 * configuration changes: the stored message (its headers show at once), then the decoded body
 * and attachments. Each step's outcome goes to the {@link Callback}.
 */
public class MessageLoaderHelper implements MessageLoaderListener {

    /**
     * The ids only have to differ from each other and from any other loader the same LoaderManager
     * holds.
     */
    private static final int LOCAL_MESSAGE_LOADER_ID = 1;
    private static final int DECODE_MESSAGE_LOADER_ID = 2;

    public interface Callback {
        void startIntentSenderForMessageLoaderHelper(IntentSender intentSender, int requestCode, Intent fillIntent,
                int flagsMask, int flagValues, int extraFlags);

        /**
         * The message was decoded only in part; what could be read is in the info.
         */
        void onMessageViewInfoPartiallyLoaded(LocalMessageInfo messageInfo);

        void onMessageViewInfoLoadFailed();

        /**
         * The message is not stored (any more).
         */
        void onMessageDataLoadFailed();

        void onDownloadErrorNetworkError();

        void onMessageViewInfoLoadFinished(LocalMessageInfo messageInfo);

        void onMessageDataLoadFinished(LocalMessage message);

        void setLoadingProgress(int current, int max);
    }

    private final Context context;
    private final LoaderManager loaderManager;
    /**
     * Bound to the main looper, so work posted from controller threads, such as the sync listener
     * and load progress, runs on the UI thread where loader and callback calls are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null once the view is gone. Every delivery checks it first, and that check is how late
     * results are dropped.
     */
    private Callback callback;
    private MessageReference messageReference;
    private Account account;
    /**
     * The last message loader 1 delivered. Loader 2 decodes this instance, and comparing a new
     * delivery with it decides whether the decode is reused or restarted.
     */
    private LocalMessage localMessage;

    public MessageLoaderHelper(Context context, LoaderManager loaderManager, FragmentManager fragmentManager,
            Callback callback, MessageDecoder decoder) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.callback = callback;
    }

    /**
     * Starts loading the message, or picks up the loaders still running for it.
     */
    public void asyncStartOrResumeLoadingMessage(MessageReference reference, Parcelable cachedDecryptionResult) {
        messageReference = reference;
        // An unknown uuid, for example that of a removed account, ends the load here through
        // onMessageDataLoadFailed, and no loader is started.
        account = Preferences.getPreferences(context).getAccount(reference.getAccountUuid());
        if (account == null) {
            callback.onMessageDataLoadFailed();
            return;
        }
        startOrResumeLocalMessageLoader();
    }

    /**
     * Reads the message from the store again and decodes it again.
     */
    public void asyncReloadMessage() {
        // Loader 2 is destroyed first so its old result, decoded from the previous message, is not
        // delivered again. The initLoader in onLoadFinished then has to create a fresh decode.
        loaderManager.destroyLoader(DECODE_MESSAGE_LOADER_ID);
        loaderManager.restartLoader(LOCAL_MESSAGE_LOADER_ID, null, localMessageLoaderCallback);
    }

    /**
     * Decodes the stored message again.
     */
    public void asyncRestartMessageCryptoProcessing() {
        // Before loader 1 has delivered there is nothing to decode, so the call does nothing.
        if (localMessage != null) {
            loaderManager.restartLoader(DECODE_MESSAGE_LOADER_ID, null, decodeMessageLoaderCallback);
        }
    }

    /**
     * Syncs the message's folder from the server, then loads the message again.
     */
    public void downloadCompleteMessage() {
        // A null account means the start call failed or never ran. messageReference may then be
        // null too, so no sync is attempted.
        if (account == null) {
            return;
        }
        MessageController.getInstance(context).synchronizeMailbox(account, messageReference.getFolderName(),
                new MessageController.Listener() {
                    @Override
                    public void synchronizeMailboxFinished(Account account, String folderName) {
                        // The listener may be called off the main thread. Posting moves the loader
                        // restart onto the UI thread, and the null check skips it if the view was
                        // destroyed meanwhile.
                        handler.post(() -> {
                            if (callback != null) {
                                asyncReloadMessage();
                            }
                        });
                    }

                    @Override
                    public void synchronizeMailboxFailed(Account account, String folderName, String message) {
                        handler.post(() -> {
                            if (callback != null) {
                                callback.onDownloadErrorNetworkError();
                            }
                        });
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no loader step starts another app
    }

    /**
     * The view goes away for good: the loaders stop.
     */
    public void onDestroy() {
        loaderManager.destroyLoader(LOCAL_MESSAGE_LOADER_ID);
        loaderManager.destroyLoader(DECODE_MESSAGE_LOADER_ID);
        // Clearing the callback also stops already posted progress and sync results from reaching
        // the old view.
        callback = null;
    }

    /**
     * The view is rebuilt for a configuration change: the loaders go on and report to the new
     * view.
     */
    public void onDestroyChangingConfigurations() {
        // The loaders keep running so that the LoaderManager can hand their results to the
        // replacing view; only the old callback is released.
        callback = null;
    }

    @Override
    public void onLoadProgress(int current, int max) {
        handler.post(() -> {
            if (callback != null) {
                callback.setLoadingProgress(current, max);
            }
        });
    }

    private void startOrResumeLocalMessageLoader() {
        // The cast goes through Loader<?> because getLoader's generic result does not convert
        // directly to LocalMessageLoader.
        LocalMessageLoader loader = (LocalMessageLoader) (Loader<?>) loaderManager.getLoader(LOCAL_MESSAGE_LOADER_ID);
        // A surviving loader for another message is restarted, and its decode is destroyed with
        // it. A matching loader, or no loader, goes through initLoader, which reuses an existing
        // loader and redelivers its last result.
        if (loader != null && !loader.matchesReference(messageReference)) {
            loaderManager.destroyLoader(DECODE_MESSAGE_LOADER_ID);
            loaderManager.restartLoader(LOCAL_MESSAGE_LOADER_ID, null, localMessageLoaderCallback);
        } else {
            loaderManager.initLoader(LOCAL_MESSAGE_LOADER_ID, null, localMessageLoaderCallback);
        }
    }

    private final LoaderManager.LoaderCallbacks<LocalMessage> localMessageLoaderCallback =
            new LoaderManager.LoaderCallbacks<LocalMessage>() {
                @Override
                public Loader<LocalMessage> onCreateLoader(int id, Bundle args) {
                    // Reads account and messageReference when the loader is created, so both must
                    // be set before loader 1 is initialised or restarted.
                    return new LocalMessageLoader(context, MessageController.getInstance(context), account, messageReference);
                }

                @Override
                public void onLoadFinished(Loader<LocalMessage> loader, LocalMessage message) {
                    if (callback == null) {
                        return;
                    }
                    if (message == null) {
                        callback.onMessageDataLoadFailed();
                        return;
                    }
                    // changed is false on the first delivery (localMessage is still null) and when
                    // a redelivered message equals the stored one. In both cases initLoader keeps
                    // any decode already running or finished.
                    boolean changed = localMessage != null && !message.equals(localMessage);
                    localMessage = message;
                    callback.onMessageDataLoadFinished(message);
                    if (changed) {
                        loaderManager.restartLoader(DECODE_MESSAGE_LOADER_ID, null, decodeMessageLoaderCallback);
                    } else {
                        loaderManager.initLoader(DECODE_MESSAGE_LOADER_ID, null, decodeMessageLoaderCallback);
                    }
                }

                @Override
                public void onLoaderReset(Loader<LocalMessage> loader) {
                    // the message is kept until another one loads
                }
            };

    private final LoaderManager.LoaderCallbacks<LocalMessageInfo> decodeMessageLoaderCallback =
            new LoaderManager.LoaderCallbacks<LocalMessageInfo>() {
                @Override
                public Loader<LocalMessageInfo> onCreateLoader(int id, Bundle args) {
                    // This helper is passed as the listener, so decode progress arrives through
                    // onLoadProgress.
                    return new MessageLoader(context, localMessage, MessageLoaderHelper.this);
                }

                @Override
                public void onLoadFinished(Loader<LocalMessageInfo> loader, LocalMessageInfo info) {
                    if (callback == null) {
                        return;
                    }
                    if (info == null) {
                        callback.onMessageViewInfoLoadFailed();
                    } else if (!info.complete) {
                        callback.onMessageViewInfoPartiallyLoaded(info);
                    } else {
                        callback.onMessageViewInfoLoadFinished(info);
                    }
                }

                @Override
                public void onLoaderReset(Loader<LocalMessageInfo> loader) {
                    // nothing is held
                }
            };
}
