package com.melletix.k9.mail;

import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Date;

/**
 * A mail message read from its MIME form. Subclasses say where the MIME form comes from.
 */
public abstract class Message {

    public enum RecipientType {
        TO("To"),
        CC("Cc"),
        BCC("Bcc"),
        X_ORIGINAL_TO("X-Original-To"),
        DELIVERED_TO("Delivered-To"),
        X_ENVELOPE_TO("X-Envelope-To");

        final String header;

        RecipientType(String header) {
            this.header = header;
        }
    }

    /**
     * The parsed MIME message; read failures end up as MessagingException.
     */
    public abstract MimeMessage getMimeMessage() throws MessagingException;

    private MimeMessage mime() {
        try {
            return getMimeMessage();
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String getSubject() {
        try {
            return mime().getSubject();
        } catch (jakarta.mail.MessagingException e) {
            return null;
        }
    }

    public Address[] getFrom() {
        try {
            return Address.from(mime().getFrom());
        } catch (jakarta.mail.MessagingException e) {
            return new Address[0];
        }
    }

    /**
     * The addresses of one recipient header; an absent or unreadable header gives an empty array.
     */
    public Address[] getRecipients(RecipientType type) {
        try {
            String value = mime().getHeader(type.header, ",");
            return value == null ? new Address[0]
                    : Address.from(jakarta.mail.internet.InternetAddress.parseHeader(value, false));
        } catch (jakarta.mail.MessagingException e) {
            return new Address[0];
        }
    }

    public Date getSentDate() {
        try {
            return mime().getSentDate();
        } catch (jakarta.mail.MessagingException e) {
            return null;
        }
    }

    /**
     * The values of a header, or null when the message has none.
     */
    public String[] getHeader(String name) {
        try {
            return mime().getHeader(name);
        } catch (jakarta.mail.MessagingException e) {
            return null;
        }
    }

    /**
     * The content type without its parameters, in lower case, e.g. "multipart/mixed".
     */
    public String getMimeType() {
        try {
            String type = mime().getContentType();
            if (type == null) {
                return "text/plain";
            }
            int semicolon = type.indexOf(';');
            return (semicolon < 0 ? type : type.substring(0, semicolon)).trim().toLowerCase();
        } catch (jakarta.mail.MessagingException e) {
            return "text/plain";
        }
    }

    public boolean hasAttachments() {
        try {
            return hasAttachment(mime());
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasAttachment(Part part) throws Exception {
        if (part.isMimeType("multipart/*")) {
            MimeMultipart multipart = (MimeMultipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                if (hasAttachment(multipart.getBodyPart(i))) {
                    return true;
                }
            }
            return false;
        }
        return Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null;
    }
}
