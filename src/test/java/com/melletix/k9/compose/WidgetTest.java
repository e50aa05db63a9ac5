package com.melletix.k9.compose;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.provider.MessageProvider;
import com.melletix.k9.widget.list.MessageListWidgetFactory;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

/** The inbox widget lists the synced inbox rows through the message provider, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static MimeMessage mail(String from, String subject, String text, long date) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(from);
        message.setRecipients(jakarta.mail.Message.RecipientType.TO, "asha@example.com");
        message.setSubject(subject);
        message.setText(text);
        message.setSentDate(new Date(date));
        return message;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theWidgetListsTheInboxRows() throws Exception {
        GreenMail mail = MailServer.start();
        try {
            Account asha = MailServer.account(mail, "Asha", "asha@example.com");
            mail.getUserManager().getUser("asha@example.com").deliver(mail("Ravi <ravi@example.com>", "Lunch", "Friday at one?", 1_700_000_000_000L));
            mail.getUserManager().getUser("asha@example.com").deliver(mail("Meera <meera@example.com>", "Review", "Agenda inside", 1_700_000_600_000L));
            MailServer.syncInbox(asha);
        } finally {
            mail.stop();
        }
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MessageProvider.class, MessageProvider.AUTHORITY);
        MessageListWidgetFactory factory = new MessageListWidgetFactory(app);
        factory.onCreate();
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        View newest = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Review", text(newest, R.id.sender));
        assertEquals("Meera", text(newest, R.id.mail_subject));
        assertEquals("Agenda inside", text(newest, R.id.mail_preview));
        assertEquals("Lunch", text(factory.getViewAt(1).apply(app, new FrameLayout(app)), R.id.sender));
    }
}
