/*
 * Turns any throwable into a short user-facing message taken from the deepest cause in its chain.
 */
package com.melletix.k9.helper;

import com.melletix.k9.mail.MessagingException;

public class ExceptionMessages {

    /**
     * Messaging errors show only their own message. Others read "SimpleName: message": a wrapped
     * IOException("timeout") yields "IOException: timeout", or just "IOException" when it has no
     * message.
     */
    public static String getErrorMessage(Throwable e) {
        while (true) {
            Throwable cause = e.getCause();
            if (cause != null) {
                e = cause;
            }
            else {
                break;
            }
        }

        if (e instanceof MessagingException) {
            return e.getMessage();
        } else {
            String message = e.getClass().getSimpleName();
            String s = e.getLocalizedMessage();
            if (s != null) {
                message += ": " + s;
            }
            return message;
        }
    }
}
