/*
 * Splits a message's MIME tree, in one recursive walk, into the first HTML body, the first other
 * text body and a list of attachment parts, and clears a completeness flag on any failure. decode
 * renders the body as HTML and loads each attachment into memory with a file name in the cache.
 * extractPreview reuses the same walk to build one flat line of text. Each call makes its own
 * Parts holder, so the single shared instance keeps no state between calls.
 */
package com.melletix.k9.mailstore;

import android.text.TextUtils;

import com.melletix.k9.K9;
import com.melletix.k9.mail.Message2;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.ui.listener.MessageLoaderListener;

import jakarta.mail.Part;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a message into what the message view shows: the body as HTML (an HTML part is preferred
 * over a plain-text one) and the attachments, each written to a file in the app's cache.
 */
public class MessageDecoder {

    private static final MessageDecoder INSTANCE = new MessageDecoder();

    public static MessageDecoder getInstance() {
        return INSTANCE;
    }

    private static class Parts {
        String html;
        String plain;
        final List<Part> attachments = new ArrayList<>();
        /**
         * Starts true and is only ever cleared, by a part the walk could not read or an attachment
         * that decode could not load.
         */
        boolean complete = true;
    }

    /**
     * Decodes the message; the listener, when given, hears the progress over its parts.
     */
    public LocalMessageInfo decode(Message2 message, MessageLoaderListener listener) throws MessagingException {
        Parts parts = new Parts();
        walk(message.getMimeMessage(), parts);
        // HTML wins. Plain text is escaped and wrapped, e.g. a<b becomes <pre
        // class="k9mail">a&lt;b</pre>; with neither body the text is empty.
        String text = parts.html != null ? parts.html
                : parts.plain != null ? "<pre class=\"k9mail\">" + TextUtils.htmlEncode(parts.plain) + "</pre>" : "";

        // All attachments of one message share one folder, named by messageKey, under the cache
        // directory's attachments folder.
        File directory = new File(cacheDirectory(), "attachments" + File.separator + messageKey(message));
        List<AttachmentInfo> attachments = new ArrayList<>();
        int index = 0;
        for (Part part : parts.attachments) {
            // Counting starts at 1 and also advances for attachments that fail, so the second part
            // always gets index 2 in its default name and file prefix, even if the first was
            // skipped.
            index++;
            try {
                AttachmentInfo attachment = new AttachmentInfo(fileName(part, index), baseType(part),
                        readAll(part.getInputStream()), new File(directory, index + "_" + safeName(fileName(part, index))));
                attachment.prepare();
                attachments.add(attachment);
            } catch (Exception e) {
                // A failing attachment is left out of the result and marks the result incomplete;
                // the loop goes on with the rest.
                parts.complete = false;
            }
            // Progress is reported after every part, failed or not, as (done, total).
            if (listener != null) {
                listener.onLoadProgress(index, parts.attachments.size());
            }
        }
        return new LocalMessageInfo(message, text, attachments, parts.complete);
    }

    /**
     * The body as plain text on one line, e.g. for the message list; empty when there is none.
     */
    public String extractPreview(Message2 message) {
        Parts parts = new Parts();
        try {
            walk(message.getMimeMessage(), parts);
        } catch (MessagingException e) {
            return "";
        }
        // Unlike decode, this prefers plain text. HTML is reduced by dropping style and script
        // blocks, turning every tag into a space and decoding four entities. For example,
        // <p>Hi&nbsp;<b>there</b></p> ends as "Hi there" once the whitespace is collapsed.
        String text = parts.plain != null ? parts.plain
                : parts.html != null ? parts.html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ")
                .replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&")
                .replace("&lt;", "<").replace("&gt;", ">") : "";
        return text.replaceAll("\\s+", " ").trim();
    }

    private void walk(Part part, Parts parts) {
        try {
            String disposition = part.getDisposition();
            // A disposition of attachment, or a file name on a part that is not multipart, makes
            // the part an attachment even when it is text, so a named text/plain file does not
            // become the body.
            boolean attachment = Part.ATTACHMENT.equalsIgnoreCase(disposition)
                    || (part.getFileName() != null && !part.isMimeType("multipart/*"));
            // Multiparts are checked first, so they are always descended into, whatever their
            // disposition. Children are visited in order, which is why the first HTML body and the
            // first text body win.
            if (part.isMimeType("multipart/*")) {
                MimeMultipart multipart = (MimeMultipart) part.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    walk(multipart.getBodyPart(i), parts);
                }
            } else if (attachment || part.isMimeType("message/rfc822")) {
                parts.attachments.add(part);
            } else if (part.isMimeType("text/html")) {
                // Only the first body of each kind is kept; later ones are neither shown nor
                // listed as attachments.
                if (parts.html == null) {
                    parts.html = String.valueOf(part.getContent());
                }
            } else if (part.isMimeType("text/*")) {
                if (parts.plain == null) {
                    parts.plain = String.valueOf(part.getContent());
                }
            } else {
                // Any other type that is not text, such as an inline image without a name, goes to
                // the attachments.
                parts.attachments.add(part);
            }
        } catch (Exception e) {
            parts.complete = false;
        }
    }

    /**
     * Decodes encoded-word names with MimeUtility. An empty, missing or undecodable name becomes
     * "attachment" plus the index, e.g. attachment3.
     */
    private static String fileName(Part part, int index) {
        try {
            String name = part.getFileName();
            if (!TextUtils.isEmpty(name)) {
                return MimeUtility.decodeText(name);
            }
        } catch (Exception e) {
            // fall through to a made-up name
        }
        return "attachment" + index;
    }

    /**
     * Replaces each of \ / : * ? " < > | with an underscore, so the name stays a single file name
     * inside the folder.
     */
    private static String safeName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Keeps the type before any parameters, lower-cased, e.g. "Text/Plain; charset=utf-8" gives
     * text/plain. Any failure, including a missing type, falls back to application/octet-stream.
     */
    private static String baseType(Part part) {
        try {
            String type = part.getContentType();
            int semicolon = type.indexOf(';');
            return (semicolon < 0 ? type : type.substring(0, semicolon)).trim().toLowerCase();
        } catch (Exception e) {
            return "application/octet-stream";
        }
    }

    /**
     * Names a message's attachment folder after its Message-ID, or its date and subject.
     */
    private static String messageKey(Message2 message) {
        String[] ids = message.getHeader("Message-ID");
        // Without a Message-ID the sent date and subject are joined by |. The key is the hex of
        // the string's hashCode, so the same message maps to the same folder on every decode.
        String key = ids != null && ids.length > 0 ? ids[0] : message.getSentDate() + "|" + message.getSubject();
        return Integer.toHexString(key.hashCode());
    }

    private static File cacheDirectory() {
        K9 app = K9.getInstance();
        // With no K9 instance, the JVM temp directory is used instead.
        return app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed once it has been fully read, even when reading fails.
        try (InputStream input = in) {
            return IOUtils.toByteArray(input);
        }
    }
}
