/*
 * A value object for one message's account uuid, folder name and uid, with a text form that
 * round-trips. Each field goes through StringEncoder, so a ':' inside a field cannot clash with
 * the separators, and parse undoes toIdentityString. equals and hashCode use all three fields, so
 * two references parsed from the same identity string are equal.
 */
package com.melletix.k9.activity;

import com.melletix.k9.mail.encoding.StringEncoder;

import java.util.Objects;

/**
 * Names one message: its account, folder and uid on the mail server. It travels between screens
 * as its identity string, see {@link #toIdentityString()}.
 */
public class MessageReference {

    private static final String IDENTITY_PREFIX = "#:";

    private final String accountUuid;
    private final String folderName;
    private final String uid;

    public MessageReference(String accountUuid, String folderName, String uid) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
    }

    /**
     * Reads an identity string back; null when it is null or not one.
     */
    public static MessageReference parse(String identity) {
        if (identity == null || !identity.startsWith(IDENTITY_PREFIX)) {
            return null;
        }
        // The limit -1 keeps trailing empty fields, so an empty encoded uid still gives three
        // parts. A string with a different number of separators, for example "#:a:b", is rejected.
        String[] parts = identity.substring(IDENTITY_PREFIX.length()).split(":", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new MessageReference(StringEncoder.decode(parts[0]), StringEncoder.decode(parts[1]),
                    StringEncoder.decode(parts[2]));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * "#:" and the Base64 of account uuid, folder name and uid, separated by ':'.
     */
    public String toIdentityString() {
        return IDENTITY_PREFIX + StringEncoder.encode(accountUuid) + ":" + StringEncoder.encode(folderName)
                + ":" + StringEncoder.encode(uid);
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        return accountUuid.equals(other.accountUuid) && folderName.equals(other.folderName) && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountUuid, folderName, uid);
    }

    @Override
    public String toString() {
        return "MessageReference{" + accountUuid + ", " + folderName + ", " + uid + "}";
    }
}
