package com.melletix.k9.mail;

/**
 * The message flags the app keeps and sets on the mail server.
 */
public enum Flag {
    SEEN,
    FLAGGED,
    ANSWERED,
    DELETED;

    public jakarta.mail.Flags.Flag toServerFlag() {
        switch (this) {
            case SEEN:
                return jakarta.mail.Flags.Flag.SEEN;
            case FLAGGED:
                return jakarta.mail.Flags.Flag.FLAGGED;
            case ANSWERED:
                return jakarta.mail.Flags.Flag.ANSWERED;
            default:
                return jakarta.mail.Flags.Flag.DELETED;
        }
    }
}
