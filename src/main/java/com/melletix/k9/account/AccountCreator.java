package com.melletix.k9.account;

import com.melletix.k9.Account;
import com.melletix.k9.mail.ServerType;

/**
 * Defaults for a new account.
 */
public class AccountCreator {

    /**
     * An IMAP account deletes on the server; any other keeps the server's copy.
     */
    public static int getDefaultDeletePolicy(ServerType.Protocol type) {
        return type == ServerType.Protocol.IMAP ? Account.DELETE_POLICY_ON_DELETE : Account.DELETE_POLICY_NEVER;
    }
}
