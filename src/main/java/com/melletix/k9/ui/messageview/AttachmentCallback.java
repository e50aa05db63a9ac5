/*
 * Contract between the message view and its host. MessageTopView hands one implementation to the
 * header and to every attachment and invitation view it builds, so a single object receives all
 * their clicks. Attachment actions carry the AttachmentInfo that was clicked, and message actions
 * carry nothing. onAttachmentsChanged is called once per showMessage, after the attachment list is
 * rebuilt.
 */
package com.melletix.k9.ui.messageview;

import com.melletix.k9.mailstore.AttachmentInfo;

/**
 * What the message view hands to its host: the actions on one attachment (from the attachment
 * views) and the actions on the message (from the message header).
 */
public interface AttachmentCallback {

    void onViewClick(AttachmentInfo attachment);

    /**
     * Save the attachment to the device's downloads.
     */
    void onDownloadClick(AttachmentInfo attachment);

    /**
     * Save the attachment to a folder the user picks.
     */
    void onDownloadLongClick(AttachmentInfo attachment);

    void onShareClick(AttachmentInfo attachment);

    void onReplyClicked();

    void onReplyAllClicked();

    void onForwardClicked();

    /**
     * Invite others to the app.
     */
    void onShareRequested();

    void onPrintRequested();

    /**
     * Block the sender or the sender's domain.
     */
    void onBlockRequested();

    void onTranslateRequested();

    /**
     * The message view has shown the attachments of a new message.
     */
    void onAttachmentsChanged();
}
