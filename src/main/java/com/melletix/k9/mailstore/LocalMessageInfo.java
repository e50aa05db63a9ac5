package com.melletix.k9.mailstore;

import com.melletix.k9.mail.Message2;

import java.util.Collections;
import java.util.List;

/**
 * A message decoded for display: the message itself, its body as HTML, and its attachments.
 */
public class LocalMessageInfo {

    public final Message2 message;
    /**
     * The body as HTML; a plain-text body is escaped and wrapped in {@code <pre class="k9mail">}.
     */
    public final String text;
    public final List<AttachmentInfo> attachments;
    /**
     * False when some part of the message could not be read; what could be read is still here.
     */
    public final boolean complete;

    LocalMessageInfo(Message2 message, String text, List<AttachmentInfo> attachments, boolean complete) {
        this.message = message;
        this.text = text;
        this.attachments = Collections.unmodifiableList(attachments);
        this.complete = complete;
    }
}
