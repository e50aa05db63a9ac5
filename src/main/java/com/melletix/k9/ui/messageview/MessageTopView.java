/*
 * Shows one message in two stages. setToLoadingState hides the body and attachments behind an
 * indeterminate progress bar, setLoadingProgress makes that bar exact, and showMessage swaps in
 * the header, the HTML body and a freshly built attachment list. The host wires the view up first,
 * passing one AttachmentCallback that reaches the header and every attachment view. The download
 * button appears only for messages not held in full.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.mail.Message2;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.view.MessageHeader;

/**
 * The message view: the header, then either the loading progress or the body (HTML, in a
 * WebView) and the attachments.
 */
public class MessageTopView extends LinearLayout {

    private MessageHeader headerView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private WebView contentView;
    private LinearLayout attachmentsLayout;
    private Button downloadButton;
    /**
     * Copied into each attachment view at the moment showMessage builds it, so it must be set
     * before showMessage; views that are already built keep the callback they got.
     */
    private AttachmentCallback attachmentCallback;
    private StateSink cryptoPresenter;

    public MessageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates into this LinearLayout itself (attach true), so the findViewById calls below
        // find the layout's children; they must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.message_top_view, this, true);
        headerView = findViewById(R.id.message_header);
        progressLayout = findViewById(R.id.message_progress_layout);
        progressBar = findViewById(R.id.message_progress);
        progressText = findViewById(R.id.message_progress_text);
        contentView = findViewById(R.id.message_content);
        attachmentsLayout = findViewById(R.id.message_attachments);
        downloadButton = findViewById(R.id.message_download_remainder);
    }

    public void setAttachmentCallback(AttachmentCallback callback) {
        attachmentCallback = callback;
        headerView.setCallback(callback);
    }

    public void setMessageCryptoPresenter(StateSink presenter) {
        cryptoPresenter = presenter;
    }

    public void setOnToggleFlagClickListener(OnClickListener listener) {
        headerView.setOnFlagClickListener(listener);
    }

    /**
     * The button that fetches the rest of a message shown in part.
     */
    public void setOnDownloadButtonClickListener(OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    public void disableDownloadButton() {
        downloadButton.setEnabled(false);
    }

    public void enableDownloadButton() {
        downloadButton.setEnabled(true);
    }

    public MessageHeader getMessageHeaderView() {
        return headerView;
    }

    /**
     * Shows the headers of a message whose body is still loading.
     */
    public void bindMessage(Message2 message, Account account) {
        // Only the header changes here; the progress layout stays visible until showMessage.
        headerView.populate(message);
    }

    /**
     * Hides the body and shows the loading progress.
     */
    public void setToLoadingState() {
        progressLayout.setVisibility(VISIBLE);
        // The bar stays indeterminate until the first setLoadingProgress call, because the part
        // count is not yet known.
        progressBar.setIndeterminate(true);
        progressText.setText(R.string.message_view_loading);
        contentView.setVisibility(GONE);
        attachmentsLayout.setVisibility(GONE);
    }

    public void setLoadingProgress(int current, int max) {
        progressBar.setIndeterminate(false);
        // Max is set before progress because ProgressBar clamps progress to its max. For example,
        // current 3 of max 10 fills 30%.
        progressBar.setMax(max);
        progressBar.setProgress(current);
    }

    /**
     * Shows the decoded message: headers, body and attachments. A message not read whole offers
     * the download button.
     */
    public void showMessage(Account account, LocalMessageInfo info) {
        headerView.populate(info.message);
        progressLayout.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        // With a null base URL the WebView uses about:blank as the page's base, and the HTML
        // string is read as UTF-8.
        contentView.loadDataWithBaseURL(null, info.text, "text/html", "utf-8", null);
        downloadButton.setVisibility(info.complete ? GONE : VISIBLE);

        // Cleared first so that a second showMessage, for example after the rest of the message is
        // fetched, does not list the attachments twice.
        attachmentsLayout.removeAllViews();
        for (AttachmentInfo attachment : info.attachments) {
            AttachmentView view = (AttachmentView) LayoutInflater.from(getContext())
                    .inflate(R.layout.message_attachment, attachmentsLayout, false);
            view.setCallback(attachmentCallback);
            view.setAttachment(attachment);
            attachmentsLayout.addView(view);
            // A calendar attachment gets two rows: the normal attachment view and, right after it,
            // an invitation view for the same AttachmentInfo.
            if ("text/calendar".equals(attachment.mimeType)) {
                IcsAttachmentView invitation = (IcsAttachmentView) LayoutInflater.from(getContext())
                        .inflate(R.layout.message_ics_attachment, attachmentsLayout, false);
                invitation.setCallback(attachmentCallback);
                invitation.setAttachment(attachment);
                attachmentsLayout.addView(invitation);
            }
        }
        // This is needed because setToLoadingState hid the list; an empty list stays hidden.
        attachmentsLayout.setVisibility(info.attachments.isEmpty() ? GONE : VISIBLE);
        if (attachmentCallback != null) {
            attachmentCallback.onAttachmentsChanged();
        }
    }
}
