/*
 * Picks which of an account's identities a received message was addressed to. It checks recipient
 * headers in a fixed priority order and falls back to the account's first identity.
 */
package com.melletix.k9.helper;

import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message2;

public class RecipientResolver {

    /**
     * Headers are checked in this order: X-Original-To, Delivered-To, X-Envelope-To, To, then Cc.
     * Within each list, the first address that account.findIdentity maps wins, and later headers
     * are skipped.
     */
    public static Identity findIdentity(Account account, Message2 message) {
        Identity identity = null;

        for (Address address : message.getRecipients(Message2.RecipientType.X_ORIGINAL_TO)) {
            identity = account.findIdentity(address);

            if (identity != null) {
                break;
            }
        }

        if (identity == null) {
            for (Address address : message.getRecipients(Message2.RecipientType.DELIVERED_TO)) {
                Identity id = account.findIdentity(address);

                if (id != null) {
                    identity = id;
                    break;
                }
            }
        }

        if (identity == null) {
            for (Address address : message.getRecipients(Message2.RecipientType.X_ENVELOPE_TO)) {
                Identity id = account.findIdentity(address);

                if (id != null) {
                    identity = id;
                    break;
                }
            }
        }

        if (identity == null) {
            for (Address address : message.getRecipients(Message2.RecipientType.TO)) {
                Identity id = account.findIdentity(address);

                if (id != null) {
                    identity = id;
                    break;
                }
            }
        }

        if (identity == null) {
            Address[] ccAddresses = message.getRecipients(Message2.RecipientType.CC);

            if (ccAddresses.length > 0) {
                for (Address address : ccAddresses) {
                    Identity id = account.findIdentity(address);

                    if (id != null) {
                        identity = id;
                        break;
                    }
                }
            }
        }

        if (identity == null) {
            // Reached when none of the five header lists yields a match, including when all of
            // them are empty; this relies on the account having an identity at index 0.
            identity = account.getIdentity(0);
        }

        return identity;
    }

}
