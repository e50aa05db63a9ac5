package com.melletix.k9.mailstore;

import android.text.TextUtils;

import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message2;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.mime.MimeParser;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.util.Objects;

/**
 * A message kept in the local store: where it is (account, folder, server uid), its flags and the
 * summary shown in lists. The full MIME form is read from the store when first needed.
 */
public class LocalMessage extends Message2 {

    private final LocalStore store;
    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final long date;
    private final String subject;
    private final String sender;
    private final String preview;
    private boolean seen;
    private boolean flagged;
    private MimeMessage mimeMessage;

    LocalMessage(LocalStore store, String accountUuid, String folderName, String uid, long date,
            String subject, String sender, String preview, boolean seen, boolean flagged) {
        this.store = store;
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.date = date;
        this.subject = subject;
        this.sender = sender;
        this.preview = preview;
        this.seen = seen;
        this.flagged = flagged;
    }

    @Override
    public synchronized MimeMessage getMimeMessage() throws MessagingException {
        if (mimeMessage == null) {
            byte[] raw = store.getRawMessage(accountUuid, folderName, uid);
            if (raw == null) {
                throw new MessagingException("Message " + uid + " is no longer stored");
            }
            mimeMessage = MimeParser.parseMime(new ByteArrayInputStream(raw));
        }
        return mimeMessage;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The sent date in ms since the epoch, or the time it was stored when it has none.
     */
    public long getDate() {
        return date;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    /**
     * The sender's name, or the address when the sender gave no name.
     */
    public String getSenderName() {
        Address[] from = getFrom();
        return from.length > 0 ? from[0].toFriendly() : sender;
    }

    /**
     * The sender as shown in the message list.
     */
    public String getSender() {
        return sender;
    }

    /**
     * The start of the body as plain text; empty when the message has no text.
     */
    public String getPreview() {
        return preview;
    }

    public boolean isSet(Flag flag) {
        switch (flag) {
            case SEEN:
                return seen;
            case FLAGGED:
                return flagged;
            default:
                return false;
        }
    }

    void setFlagInternal(Flag flag, boolean value) {
        if (flag == Flag.SEEN) {
            seen = value;
        } else if (flag == Flag.FLAGGED) {
            flagged = value;
        }
    }

    public MessageReference makeMessageReference() {
        return new MessageReference(accountUuid, folderName, uid);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalMessage)) {
            return false;
        }
        LocalMessage other = (LocalMessage) o;
        return accountUuid.equals(other.accountUuid) && folderName.equals(other.folderName) && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountUuid, folderName, uid);
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(subject) ? uid : subject;
    }
}
