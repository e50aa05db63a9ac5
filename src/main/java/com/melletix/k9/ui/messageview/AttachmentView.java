/*
 * Shows one attachment's name, size and, for downloaded images, a thumbnail, and forwards button
 * taps to an AttachmentCallback. setAttachment must run after the layout is inflated, because it
 * stores the attachment and then looks up and fills the child views. Taps on the card and on the
 * download button both count as a download, and a long press on download is reported separately.
 * While no callback is set, taps are ignored.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.datainfosys.datamail.R;
import com.melletix.k9.helper.SizeFormatter;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.utility.AttachmentFiles;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * A view that displays information about an email attachment (e.g. attachment name) and allows the
 * attachments to be downloaded.
 */
public class AttachmentView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private ImageButton viewButton;
    private ImageButton downloadButton;
    private ImageButton shareButton;
    private CardView cardView;
    private AttachmentInfo attachment;
    private AttachmentCallback callback;
    public String type = "";


    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------------------------------------------------------------
    // Initialization
    private void setupViews() {
        viewButton = (ImageButton) findViewById(R.id.attachment_view);
        shareButton = (ImageButton) findViewById(R.id.attachment_share);
        downloadButton = (ImageButton) findViewById(R.id.attachment_download);
        cardView = (CardView) findViewById(R.id.attachment_cardview);

        // When size exceeds 134217728 bytes (128 × 1024 × 1024), the view and download buttons are
        // hidden. The share button and the card keep their listeners.
        if (attachment.size > 134217728) {
            viewButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        viewButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cardView.setOnClickListener(this);
        // Only the download button gets a long-click listener; onLongClick returns false for any
        // other view.
        downloadButton.setOnLongClickListener(this);


        TextView name = (TextView) findViewById(R.id.attachment_name);
        name.setText(attachment.name);

        setAttachmentSize(attachment.size);
        loadPreview();
    }

    // ---------------------------------------------------------------
    // Event Handlers

    private void onDownloadClick() {
        if (callback != null) {
            callback.onDownloadClick(attachment);
        }
    }

    private void onDownloadLongClick() {
        if (callback != null) {
            callback.onDownloadLongClick(attachment);
        }
    }

    private void onShareClick() {
        if (callback != null) {
            callback.onShareClick(attachment);
        }
    }

    private void onViewClick() {
        if (callback != null) {
            callback.onViewClick(attachment);
        }
    }

    // ----------------------------------------------------------------
    // Setters

    private void setAttachmentSize(long size) {
        TextView sizeText = (TextView) findViewById(R.id.attachment_size);
        // A size of -1 gives empty text and leaves the visibility as the layout set it. Any other
        // value, 0 included, is formatted and made visible.
        if (size == -1) {
            sizeText.setText("");
        } else {
            String displaySize = SizeFormatter.formatSize(getContext(), size);
            sizeText.setText(displaySize);
            sizeText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @return The attachment info instance passed to {#link #setAttachment(AttachmentInfo)}
     */
    public AttachmentInfo getAttachment() {
        return attachment;
    }

    /**
     * Loads ThumbNail image
     */
    public void loadPreview() {
        ImageView preview = (ImageView) findViewById(R.id.image_preview);
        // Lowercasing the name makes the extension checks case-insensitive, so "PHOTO.JPG" matches
        // ".jpg".
        String extension = attachment.name.toLowerCase();
        // The preview view must exist in this layout and the attachment must be downloaded. JPEG
        // and PNG are recognised by file name, while GIF below is recognised by MIME type.
        if (preview != null && attachment.isDownloaded() && (extension.endsWith(".jpeg") || extension.endsWith(".jpg") || extension.endsWith(".png"))) {

            preview.setVisibility(VISIBLE);

            // Attachments whose URI path ends in ".tmp" are read into memory and passed to Glide
            // as bytes rather than loaded by URI.
            if (attachment.uri.getPath().endsWith(".tmp")) {
                File f = null;
                try {
                    f = AttachmentFiles.getTempFile(getContext(), attachment.uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the temp file can't be resolved, the preview stays visible but no image
                    // is requested.
                    return;
                }
                try {
                    byte[] attachmentBytes;
                    try {
                        // The file contents are first tried as Base64. If decoding throws
                        // IllegalArgumentException, the file is read again and its raw bytes are
                        // used.
                        attachmentBytes = Base64.decode(FileUtils.readFileToByteArray(f), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        attachmentBytes = FileUtils.readFileToByteArray(f);
                    }
                    Glide.with(getContext()).load(attachmentBytes).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder).centerCrop()).into(preview);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Glide.with(getContext()).load(attachment.uri).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder).centerCrop()).into(preview);
            }

        } else if (preview != null && attachment.isDownloaded() && "image/gif".equalsIgnoreCase(attachment.mimeType)) {
            preview.setVisibility(VISIBLE);
            // asGif makes Glide decode the image as an animated GIF instead of a still bitmap.
            Glide.with(getContext()).asGif().load(attachment.uri).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder).centerCrop()).into(preview);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attachment_download: {
                onDownloadClick();
                break;
            }
            case R.id.attachment_cardview: {
                onDownloadClick();
                break;
            }
            case R.id.attachment_share: {
                onShareClick();
                break;
            }
            case R.id.attachment_view: {
                onViewClick();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so it isn't also handled as a click.
        switch (v.getId()) {
            case R.id.attachment_download: {
                onDownloadLongClick();
                return true;
            }
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------
    // Setttings

    /**
     * Populate the attachment view with the specified attachment.
     */
    public void setAttachment(AttachmentInfo attachment) {
        // The field must be set first, because setupViews reads it. Calling this again re-runs the
        // setup and registers the listeners again.
        this.attachment = attachment;
        setupViews();
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    public void setType(String type) {
        this.type = type;
    }
}
