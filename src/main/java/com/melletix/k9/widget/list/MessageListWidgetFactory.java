/*
 * Feeds a home-screen list widget with inbox messages. onDataSetChanged queries the message
 * provider under the app's own identity and fills a list of WidgetMessage rows, and getViewAt
 * turns each row into a RemoteViews item. onCreate must run first, because it caches the
 * sender-first setting and the read and unread colours that getViewAt and WidgetMessage read. The
 * row list, the column order and one shared Calendar are state held by the factory and reused
 * across calls.
 */
package com.melletix.k9.widget.list;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.provider.MessageProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * Rows for the current widget contents; 25 is only the starting capacity, not a limit, and
     * each reload clears the list and refills it.
     */
    private final ArrayList<WidgetMessage> messages = new ArrayList<>(25);
    private boolean showSenderName;
    private int readTextColor;
    private int unreadTextColor;
    /**
     * Shared by every WidgetMessage.formatDate call, which sets its time before each use.
     */
    private final Calendar calendar;
    /**
     * Order matters: loadMessages reads the cursor by index, so sender is 0 and uri is 6.
     */
    private static String[] columns = {
            "sender", "date", "subject", "preview", "unread", "hasAttachments", "uri"
    };


    public MessageListWidgetFactory(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
    }

    /**
     * Bolds the whole string by spanning from 0 to its length.
     */
    private CharSequence makeBold(String text) {
        SpannableString bold = new SpannableString(text);
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return bold;
    }

    /**
     * Clears the list first so a reload replaces the old rows; if the provider returns no cursor,
     * the widget shows an empty list.
     */
    private void loadMessages() {
        messages.clear();
        Uri uri = MessageProvider.CONTENT_URI.buildUpon().appendPath("inbox_messages").build();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, columns, null, null, null);

        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String sender = cursor.getString(0);
                // A missing date becomes 0, the epoch, and is formatted like any other timestamp.
                long date = cursor.isNull(1) ? 0L : cursor.getLong(1);
                String subject = cursor.getString(2);
                String preview = cursor.getString(3);
                // Boolean.valueOf gives true only for "true" in any letter case, so null or any
                // other text counts as read or as having no attachment.
                boolean unread = parseBoolean(cursor.getString(4));
                boolean hasAttachments = parseBoolean(cursor.getString(5));
                Uri messageUri = Uri.parse(cursor.getString(6));

                WidgetMessage message = new WidgetMessage(sender, date, subject, preview, unread, hasAttachments, messageUri);
                messages.add(message);
            }
        } finally {
            // Closed in finally so the cursor is released even when a row fails to parse.
            cursor.close();
        }
    }

    private boolean parseBoolean(String value) {
        return Boolean.valueOf(value);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions in the current list.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.message_list_widget_loading);
        view.setTextViewText(R.id.loadingText, context.getString(R.string.mail_list_widget_loading));
        view.setViewVisibility(R.id.loadingText, View.VISIBLE);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Builds a fresh item view for each position; rows with unread set get bold sender and
        // subject.
        RemoteViews mailItem = new RemoteViews(context.getPackageName(), R.layout.message_list_widget_list_item);
        WidgetMessage message = messages.get(position);

        CharSequence sender = message.unread ? makeBold(message.sender) : message.sender;
        CharSequence subject = message.unread ? makeBold(message.subject) : message.subject;

        // The setting decides whether the sender or the subject goes on the first line
        if (showSenderName) {
            mailItem.setTextViewText(R.id.sender, sender);
            mailItem.setTextViewText(R.id.mail_subject, subject);
        } else {
            mailItem.setTextViewText(R.id.sender, subject);
            mailItem.setTextViewText(R.id.mail_subject, sender);
        }
        // Gives the day of month and the short month name in the default locale, for example "5
        // Mar".
        mailItem.setTextViewText(R.id.mail_date, message.formatDate("%d %s"));
        mailItem.setTextViewText(R.id.mail_preview, message.preview);

        // One colour, chosen by read state, is applied to all four text views.
        int textColor = message.getTextColor();
        mailItem.setTextColor(R.id.sender, textColor);
        mailItem.setTextColor(R.id.mail_subject, textColor);
        mailItem.setTextColor(R.id.mail_date, textColor);
        mailItem.setTextColor(R.id.mail_preview, textColor);

        if (message.hasAttachments) {
            // GONE rather than INVISIBLE, so a row without attachments leaves no empty space for
            // the icon.
            mailItem.setInt(R.id.attachment, "setVisibility", View.VISIBLE);
        } else {
            mailItem.setInt(R.id.attachment, "setVisibility", View.GONE);
        }

        // The fill-in intent carries only the message URI, which the platform merges into the
        // click template set on the list.
        Intent fillInIntent = new Intent();
        fillInIntent.setData(message.uri);
        mailItem.setOnClickFillInIntent(R.id.mail_list_item, fillInIntent);

        return mailItem;
    }

    @Override
    public void onCreate() {
        // Read once per factory; a later change to the setting or the colours is not picked up
        // until a new factory is created.
        showSenderName = K9.isSenderAboveSubject();
        readTextColor = ContextCompat.getColor(context, R.color.message_list_widget_text_read);
        unreadTextColor = ContextCompat.getColor(context, R.color.message_list_widget_text_unread);
    }

    @Override
    public void onDataSetChanged() {
        // Query the provider with this app's identity instead of the caller's
        final long identityToken = Binder.clearCallingIdentity();
        try {
            loadMessages();
        } finally {
            // Restored in finally so the caller's identity comes back even if loading throws.
            Binder.restoreCallingIdentity(identityToken);
        }
    }

    @Override
    public void onDestroy() {
        // nothing to do
    }

    /**
     * Non-static so it can read the factory's calendar and colour fields.
     */
    private class WidgetMessage {
        final String sender;
        final long date;
        final String preview;
        final String subject;
        final boolean unread;
        final boolean hasAttachments;
        final Uri uri;

        WidgetMessage(String sender, long date, String subject, String preview, boolean unread, boolean hasAttachments, Uri uri) {
            this.sender = sender;
            this.date = date;
            this.preview = preview;
            this.subject = subject;
            this.unread = unread;
            this.uri = uri;
            this.hasAttachments = hasAttachments;
        }

        String formatDate(String format) {
            calendar.setTimeInMillis(date);

            // The day of month is boxed to match the %d slot in the format string.
            Integer day = Integer.valueOf(calendar.get(Calendar.DATE));
            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            return String.format(format, day, month);
        }

        int getTextColor() {
            return unread ? unreadTextColor : readTextColor;
        }
    }
}
