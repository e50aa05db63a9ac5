package com.melletix.k9.mail.mime;

import com.melletix.k9.mail.Message2;
import com.melletix.k9.mail.MessagingException;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A message parsed from its MIME form, such as an .eml file or a stored message.
 */
public class MimeParser extends Message2 {

    private final MimeMessage mimeMessage;

    protected MimeParser(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
    }

    /**
     * Reads the whole message from the stream; closes it when asked.
     */
    public static MimeParser parse(InputStream in, boolean closeStream) throws MessagingException {
        try {
            return new MimeParser(parseMime(in));
        } finally {
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
    }

    public static MimeMessage parseMime(InputStream in) throws MessagingException {
        try {
            return new MimeMessage(Session.getInstance(new Properties()), in);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Unable to read the message: " + e.getMessage(), e);
        }
    }

    @Override
    public MimeMessage getMimeMessage() {
        return mimeMessage;
    }
}
