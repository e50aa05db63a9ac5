/*
 * Each changing action follows one pattern: it changes the local store and tells registered
 * listeners on the calling thread, then queues a task on the single executor. That task opens its
 * own server connection through RemoteStore, closes it in finally blocks and, except for flag
 * changes, resyncs the affected folders. synchronizeMailboxNow is the shared core: it makes one
 * folder's local UIDs and flags match the server's, and every resync reuses it. Results go to an
 * optional per-call listener plus the registered ones, while folder-change notices go to
 * registered listeners only. Callers get the object through getInstance, which ties it to the
 * application context.
 */
package com.melletix.k9.controller;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerType;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalStore;

import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Keeps the local store in step with the accounts' mail servers (IMAP through Jakarta Mail) and
 * carries out what the user does to messages: sync, move, copy, delete and flags. Changes show in
 * the local store at once; the server work runs in order on one background thread, and listeners
 * hear of it on that thread.
 */
public class MessageController {

    /**
     * Hears of mail work. Every method has an empty default.
     */
    public interface Listener {

        default void synchronizeMailboxFinished(Account account, String folderName) {
        }

        /**
         * The message is the RemoteStore.describe text of the exception that stopped the sync.
         */
        default void synchronizeMailboxFailed(Account account, String folderName, String message) {
        }

        /**
         * The messages stored for a folder changed on this device.
         */
        default void folderStatusChanged(Account account, String folderName) {
        }

        /**
         * The names arrive already sorted case-insensitively and already saved to the local store.
         */
        default void listFoldersFinished(Account account, List<String> folderNames) {
        }

        default void listFoldersFailed(Account account, String message) {
        }
    }

    /**
     * Guarded by the synchronized getInstance; it is replaced whenever a different application
     * context asks.
     */
    private static MessageController instance;

    private final Context context;
    private final LocalStore localStore;
    /**
     * A single thread means queued server tasks run strictly in submission order and never
     * overlap. As a daemon thread it does not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MessageController");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Copy-on-write, so the executor thread can iterate over a snapshot while another thread adds
     * or removes listeners, with no ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private MessageController(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity;
        // getInstance compares against this field.
        this.context = context.getApplicationContext();
        this.localStore = LocalStore.getInstance(this.context);
    }

    /**
     * One controller per application (a new application, as in each test, gets its own).
     */
    public static synchronized MessageController getInstance(Context context) {
        // The check compares by identity, so a new application object (as in each test) gets a
        // fresh controller and a fresh executor.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessageController(context);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The given listener first, then the registered ones.
     */
    private List<Listener> listeners(Listener listener) {
        // A new list is built on each call, so the per-call listener is never registered. A
        // listener that is both passed in and registered appears twice and is called twice.
        List<Listener> all = new ArrayList<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(listeners);
        return all;
    }

    /**
     * The stored messages of a folder, newest first.
     */
    public List<LocalMessage> listMessages(Account account, String folderName) {
        return localStore.getMessages(account.getUuid(), folderName);
    }

    public LocalMessage loadMessage(Account account, String folderName, String uid) throws MessagingException {
        // A missing message becomes a checked exception, so this method never returns null.
        LocalMessage message = localStore.getMessage(account.getUuid(), folderName, uid);
        if (message == null) {
            throw new MessagingException("Message " + uid + " is not in " + folderName);
        }
        return message;
    }

    /**
     * Brings a folder's messages and flags from the server into the local store: new messages are
     * fetched whole, messages gone from the server are removed here.
     */
    public void synchronizeMailbox(Account account, String folderName, Listener listener) {
        // Returns at once; the sync starts only after every task already queued has finished.
        executor.execute(() -> {
            try {
                synchronizeMailboxNow(account, folderName);
                for (Listener l : listeners(listener)) {
                    l.synchronizeMailboxFinished(account, folderName);
                }
            } catch (Exception e) {
                Timber.e(e, "Synchronizing %s failed", folderName);
                for (Listener l : listeners(listener)) {
                    l.synchronizeMailboxFailed(account, folderName, RemoteStore.describe(e));
                }
            }
        });
    }

    private void synchronizeMailboxNow(Account account, String folderName) throws Exception {
        // Each sync opens a new connection and closes it in the outer finally, so no connection is
        // shared between tasks.
        Store store = RemoteStore.connectStore(account.getStoreUri());
        try {
            Folder folder = store.getFolder(folderName);
            // Checking first gives a readable message instead of whatever open would throw for a
            // missing folder.
            if (!folder.exists()) {
                throw new MessagingException("Folder " + folderName + " does not exist on the server");
            }
            // The folder is opened read-only because a sync changes nothing on the server.
            folder.open(Folder.READ_ONLY);
            try {
                // The cast needs a folder that supports UIDs, as IMAP folders do; any other folder
                // throws ClassCastException, which the caller's catch reports.
                UIDFolder uidFolder = (UIDFolder) folder;
                jakarta.mail.Message[] messages = folder.getMessages();
                // UIDs and flags are fetched in one batch, so getUID and isSet in the loop below
                // do not go to the server once per message.
                FetchProfile profile = new FetchProfile();
                profile.add(UIDFolder.FetchProfileItem.UID);
                profile.add(FetchProfile.Item.FLAGS);
                folder.fetch(messages, profile);

                // The UIDs already stored; after the loop they are compared with onServer to find
                // messages deleted on the server.
                Set<String> stored = localStore.getUids(account.getUuid(), folderName);
                Set<String> onServer = new HashSet<>();
                for (jakarta.mail.Message message : messages) {
                    // The long UID becomes a String, the form the local store and MessageReference
                    // use as a key.
                    String uid = String.valueOf(uidFolder.getUID(message));
                    onServer.add(uid);
                    boolean seen = message.isSet(Flags.Flag.SEEN);
                    boolean flagged = message.isSet(Flags.Flag.FLAGGED);
                    // For a message already stored, only seen and flagged are refreshed and the
                    // body is not downloaded again.
                    if (stored.contains(uid)) {
                        localStore.setFlags(account.getUuid(), folderName, uid, seen, flagged);
                    } else {
                        // For a new message, the whole raw message (headers and body) is written
                        // to memory and then saved with its two flags, so a large message is held
                        // in memory in full.
                        ByteArrayOutputStream raw = new ByteArrayOutputStream();
                        message.writeTo(raw);
                        localStore.saveMessage(account.getUuid(), folderName, uid, raw.toByteArray(), seen, flagged);
                    }
                }
                // Stored UIDs missing from onServer were removed on the server, so they are
                // deleted locally. Example: stored {1,2,3} and server {2,3,4} give 4 saved, 2 and
                // 3 updated and 1 deleted.
                for (String uid : stored) {
                    if (!onServer.contains(uid)) {
                        localStore.deleteMessage(account.getUuid(), folderName, uid);
                    }
                }
            } finally {
                // false means nothing is expunged on close.
                folder.close(false);
            }
        } finally {
            store.close();
        }
    }

    /**
     * Lists the server's folders that hold messages, and keeps the list in the local store.
     */
    public void listFolders(Account account, Listener listener) {
        executor.execute(() -> {
            try {
                List<String> names = new ArrayList<>();
                Store store = RemoteStore.connectStore(account.getStoreUri());
                try {
                    // The pattern "*" lists folders at every level of the hierarchy, not only the
                    // top level.
                    for (Folder folder : store.getDefaultFolder().list("*")) {
                        // The type is a bit mask, so folders that only hold other folders are left
                        // out.
                        if ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                            names.add(folder.getFullName());
                        }
                    }
                } finally {
                    store.close();
                }
                // Sorting happens before both the save and the callbacks, so the stored list and
                // the listeners see the same order.
                Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
                localStore.saveFolders(account.getUuid(), names);
                for (Listener l : listeners(listener)) {
                    l.listFoldersFinished(account, names);
                }
            } catch (Exception e) {
                for (Listener l : listeners(listener)) {
                    l.listFoldersFailed(account, RemoteStore.describe(e));
                }
            }
        });
    }

    /**
     * The folder names last listed from the server.
     */
    public List<String> getStoredFolders(Account account) {
        return localStore.getFolders(account.getUuid());
    }

    public void moveMessage(Account account, String folderName, MessageReference reference, String destFolderName) {
        transfer(account, folderName, reference, destFolderName, true);
    }

    public void copyMessage(Account account, String folderName, MessageReference reference, String destFolderName) {
        transfer(account, folderName, reference, destFolderName, false);
    }

    /**
     * Copies the message into the destination folder on the server (made when missing); a move
     * then removes it from its folder, here at once and on the server. Both folders are synced
     * afterwards.
     */
    private void transfer(Account account, String folderName, MessageReference reference, String destFolderName,
            boolean move) {
        // With no destination, or the same folder, the method returns at once and no listener is
        // called.
        if (destFolderName == null || destFolderName.equals(folderName)) {
            return;
        }
        // A move removes the local row first so the list updates at once. If the server step
        // fails, the resync of the source finds the message still on the server and stores it
        // again.
        if (move) {
            localStore.deleteMessage(account.getUuid(), folderName, reference.getUid());
            notifyFolderChanged(account, folderName);
        }
        executor.execute(() -> {
            try {
                Store store = RemoteStore.connectStore(account.getStoreUri());
                try {
                    Folder source = store.getFolder(folderName);
                    source.open(Folder.READ_WRITE);
                    try {
                        // The UID string is parsed as a long, so a non-numeric UID throws
                        // NumberFormatException, which is caught and logged below.
                        jakarta.mail.Message message = ((UIDFolder) source).getMessageByUID(Long.parseLong(reference.getUid()));
                        if (message == null) {
                            throw new MessagingException("Message " + reference.getUid() + " is no longer on the server");
                        }
                        Folder destination = store.getFolder(destFolderName);
                        // A missing destination is created as a folder that holds messages before
                        // the copy.
                        if (!destination.exists()) {
                            destination.create(Folder.HOLDS_MESSAGES);
                        }
                        source.copyMessages(new jakarta.mail.Message[]{message}, destination);
                        // A move is a copy followed by DELETED, and close(move) then expunges the
                        // message. A copy leaves the source untouched.
                        if (move) {
                            message.setFlag(Flags.Flag.DELETED, true);
                        }
                    } finally {
                        source.close(move);
                    }
                } finally {
                    store.close();
                }
            } catch (Exception e) {
                Timber.e(e, "Moving or copying %s failed", reference);
            }
            // Both resyncs run in this same task after the connection is closed, each with its own
            // connection, so both folders end up matching the server.
            resync(account, folderName);
            resync(account, destFolderName);
        });
    }

    /**
     * Deletes a message as the account's delete policy says; see Account.DELETE_POLICY_*.
     */
    public void deleteMessage(MessageReference reference, Listener listener) {
        // The account comes from the reference; for an unknown account nothing happens and no
        // listener is called.
        Account account = Preferences.getPreferences(context).getAccount(reference.getAccountUuid());
        if (account == null) {
            return;
        }
        String folderName = reference.getFolderName();
        // Under the never policy the message is only hidden locally, the server is not touched and
        // no task is queued.
        if (account.getDeletePolicy() == Account.DELETE_POLICY_NEVER) {
            localStore.hideMessage(account.getUuid(), folderName, reference.getUid());
            notifyFolderChanged(account, folderName);
            return;
        }
        // With a trash folder, a delete outside the trash becomes a move to the trash, while a
        // delete inside the trash falls through to a real delete.
        if (account.hasTrashFolder() && !folderName.equals(account.getTrashFolderName())) {
            moveMessage(account, folderName, reference, account.getTrashFolderName());
            return;
        }
        // The local row goes at once; the server step then marks the message deleted, expunges it
        // and resyncs the folder.
        localStore.deleteMessage(account.getUuid(), folderName, reference.getUid());
        notifyFolderChanged(account, folderName);
        executor.execute(() -> {
            try {
                // expunge true makes close expunge every message in the folder that is marked
                // DELETED, not only this one.
                setServerFlag(account, folderName, Collections.singletonList(reference.getUid()), Flags.Flag.DELETED, true, true);
            } catch (Exception e) {
                Timber.e(e, "Deleting %s failed", reference);
            }
            resync(account, folderName);
        });
    }

    /**
     * Sets or clears a flag on messages of one folder, here at once and then on the server.
     */
    public void setFlag(Account account, String folderName, List<LocalMessage> messages, Flag flag, boolean value) {
        // The local flags change and the UIDs are collected on the caller's thread. One notice
        // covers the whole list, and an empty list still notifies and still queues a server
        // connection.
        List<String> uids = new ArrayList<>();
        for (LocalMessage message : messages) {
            localStore.setFlag(message, flag, value);
            uids.add(message.getUid());
        }
        notifyFolderChanged(account, folderName);
        executor.execute(() -> {
            try {
                // expunge false only sets the flag. No resync follows, so if this fails, the local
                // value stays until a later sync writes the server's seen and flagged values back.
                setServerFlag(account, folderName, uids, flag.toServerFlag(), value, false);
            } catch (Exception e) {
                Timber.e(e, "Setting %s on %s failed", flag, uids);
            }
        });
    }

    private void setServerFlag(Account account, String folderName, List<String> uids, Flags.Flag flag, boolean value,
            boolean expunge) throws Exception {
        Store store = RemoteStore.connectStore(account.getStoreUri());
        try {
            Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_WRITE);
            try {
                for (String uid : uids) {
                    // UIDs no longer on the server are skipped without error.
                    jakarta.mail.Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
                    if (message != null) {
                        message.setFlag(flag, value);
                    }
                }
            } finally {
                // The folder is closed with or without expunging, as the caller asked.
                folder.close(expunge);
            }
        } finally {
            store.close();
        }
    }

    /**
     * Runs inside executor tasks; a failure is only logged, so a failed first resync does not stop
     * the second.
     */
    private void resync(Account account, String folderName) {
        try {
            synchronizeMailboxNow(account, folderName);
            notifyFolderChanged(account, folderName);
        } catch (Exception e) {
            Timber.w(e, "Resync of %s failed", folderName);
        }
    }

    /**
     * Only registered listeners are told, not the per-call one, and they are called on whatever
     * thread calls this method.
     */
    private void notifyFolderChanged(Account account, String folderName) {
        for (Listener l : listeners) {
            l.folderStatusChanged(account, folderName);
        }
    }

    /**
     * Moving and copying need a server that has folders: IMAP.
     */
    public boolean isMoveCapable(Account account) {
        return isImap(account);
    }

    public boolean isCopyCapable(Account account) {
        return isImap(account);
    }

    /**
     * Only a message that is stored from the server can be moved.
     */
    public boolean isMoveCapable(MessageReference reference) {
        // This checks only that the message is in the local store under the reference's account,
        // folder and UID; the server type is not checked.
        return localStore.getMessage(reference.getAccountUuid(), reference.getFolderName(), reference.getUid()) != null;
    }

    public boolean isCopyCapable(MessageReference reference) {
        return isMoveCapable(reference);
    }

    /**
     * A null store URI and a URI that fails to decode (IllegalArgumentException) both count as not
     * IMAP.
     */
    private static boolean isImap(Account account) {
        try {
            return account.getStoreUri() != null
                    && RemoteStore.decodeStoreUri(account.getStoreUri()).type == ServerType.Protocol.IMAP;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
