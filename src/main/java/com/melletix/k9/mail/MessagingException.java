package com.melletix.k9.mail;

/**
 * A failure talking to the mail server or reading a stored message. The message is shown to the
 * user as is.
 */
public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
