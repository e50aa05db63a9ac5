/*
 * Fills the message header from a layout inflated into this vertical LinearLayout and sends each
 * action button's tap to the AttachmentCallback given to setCallback. Taps made before a callback
 * is set are ignored. The details block starts collapsed, and the toggle switches between expand
 * and collapse, which keep the expanded flag and the toggle label in step. populate fills the
 * texts from a Message and decides whether the flag star is shown. What a star tap does comes from
 * outside, through setOnFlagClickListener.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.ui.messageview.AttachmentCallback;

import java.util.Date;

/**
 * The top of the message view: subject, sender, date, the flag star, the recipients (shown when
 * expanded) and the actions on the message (reply, reply all, forward, print, share, block,
 * translate), which go to the AttachmentCallback.
 */
public class MessageHeader extends LinearLayout {

    private TextView subjectView;
    private TextView fromView;
    private TextView dateView;
    private TextView toView;
    private TextView ccView;
    private TextView toggleView;
    private View detailsView;
    private ImageButton flagButton;
    private AttachmentCallback callback;
    /**
     * Tracks whether detailsView is shown. Only expand and collapse change it, and the toggle
     * reads it to pick the next state.
     */
    private boolean expanded;

    public MessageHeader(Context context) {
        super(context);
        init(context);
    }

    public MessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the inflated views become children of this layout, which
        // is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.message_header, this, true);
        subjectView = findViewById(R.id.header_subject);
        fromView = findViewById(R.id.header_from);
        dateView = findViewById(R.id.header_date);
        toView = findViewById(R.id.header_to);
        ccView = findViewById(R.id.header_cc);
        toggleView = findViewById(R.id.header_toggle);
        detailsView = findViewById(R.id.header_details);
        flagButton = findViewById(R.id.header_flag);

        toggleView.setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
        findViewById(R.id.header_reply).setOnClickListener(v -> {
            if (callback != null) {
                callback.onReplyClicked();
            }
        });
        findViewById(R.id.header_reply_all).setOnClickListener(v -> {
            if (callback != null) {
                callback.onReplyAllClicked();
            }
        });
        findViewById(R.id.header_forward).setOnClickListener(v -> {
            if (callback != null) {
                callback.onForwardClicked();
            }
        });
        findViewById(R.id.header_print).setOnClickListener(v -> {
            if (callback != null) {
                callback.onPrintRequested();
            }
        });
        findViewById(R.id.header_share).setOnClickListener(v -> {
            if (callback != null) {
                callback.onShareRequested();
            }
        });
        findViewById(R.id.header_block).setOnClickListener(v -> {
            if (callback != null) {
                callback.onBlockRequested();
            }
        });
        findViewById(R.id.header_translate).setOnClickListener(v -> {
            if (callback != null) {
                callback.onTranslateRequested();
            }
        });
        // Sets the starting state, so the details are hidden and the toggle shows its show-details
        // label before populate is ever called.
        collapse();
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    /**
     * Only wires the click. The star image is chosen in populate, so it changes only when populate
     * runs again.
     */
    public void setOnFlagClickListener(OnClickListener listener) {
        flagButton.setOnClickListener(listener);
    }

    /**
     * Shows the message's headers; the flag star only for a stored message.
     */
    public void populate(Message message) {
        String subject = message.getSubject();
        // A null or empty subject shows the general no-subject string instead.
        subjectView.setText(TextUtils.isEmpty(subject) ? getContext().getString(R.string.general_no_subject) : subject);
        // Each address is turned into text by its own toString and joined with ", ".
        fromView.setText(TextUtils.join(", ", message.getFrom()));
        toView.setText(getContext().getString(R.string.message_header_to, TextUtils.join(", ", message.getRecipients(Message.RecipientType.TO))));
        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        // The CC text is set even when there are no CC recipients, but that line is then hidden.
        // The TO line is never hidden here.
        ccView.setText(getContext().getString(R.string.message_header_cc, TextUtils.join(", ", cc)));
        ccView.setVisibility(cc.length > 0 ? VISIBLE : GONE);
        // A stored message uses its getDate value as epoch milliseconds. Any other message uses
        // its sent date, which can be null and then leaves the date text empty.
        Date date = message instanceof LocalMessage ? new Date(((LocalMessage) message).getDate()) : message.getSentDate();
        // Shows date, time and year together, formatted by DateUtils for the device locale.
        dateView.setText(date == null ? "" : DateUtils.formatDateTime(getContext(), date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
        // Only a LocalMessage has flags to read here, so for any other message the star is hidden
        // instead of keeping whatever it showed last.
        if (message instanceof LocalMessage) {
            flagButton.setVisibility(VISIBLE);
            boolean flagged = ((LocalMessage) message).isSet(Flag.FLAGGED);
            flagButton.setImageResource(flagged ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        } else {
            flagButton.setVisibility(GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Shows the recipients.
     */
    public void expand() {
        expanded = true;
        detailsView.setVisibility(VISIBLE);
        toggleView.setText(R.string.message_header_hide_details);
    }

    /**
     * Used by init to set the starting state as well as by the toggle.
     */
    public void collapse() {
        expanded = false;
        detailsView.setVisibility(GONE);
        toggleView.setText(R.string.message_header_show_details);
    }
}
