/*
 * Delivers two mails to a GreenMail inbox and syncs them into the app, then does the launcher's
 * work by hand. It finds the app's widget receiver from the manifest, places the widget with
 * Robolectric's AppWidgetManager and reads the RemoteViewsService intent from the list's adapter.
 * It then builds that service's factory directly and applies every row it returns into the list.
 * The rows must come newest first, and tapping one must start MessageList showing that mail. The
 * server is stopped in finally, even when an assertion fails.
 */
package com.melletix.k9.compose;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.Waits;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.provider.MessageProvider;
import com.melletix.k9.widget.list.MessageListWidgetService;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox widget lists the synced inbox rows through the message provider, newest first, and opens a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * An explicit sent date makes the order deterministic rather than dependent on delivery
     * timing.
     */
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

    /** A launcher places the widget that the manifest declares, binds its list's service and taps a row. */
    @Test
    public void aPlacedWidgetListsTheInboxRowsAndATappedRowOpensItsMail() throws Exception {
        GreenMail mail = MailServer.start();
        try {
            Account asha = MailServer.account(mail, "Asha", "asha@example.com");
            mail.getUserManager().getUser("asha@example.com").deliver(mail("Ravi <ravi@example.com>", "Lunch", "Friday at one?", 1_700_000_000_000L));
            // This mail's date is 600,000 ms (ten minutes) after the first, so newest-first
            // ordering puts "Review" at row 0 and "Lunch" at row 1.
            mail.getUserManager().getUser("asha@example.com").deliver(mail("Meera <meera@example.com>", "Review", "Agenda inside", 1_700_000_600_000L));
            MailServer.syncInbox(asha);
            Application app = RuntimeEnvironment.getApplication();
            // Registers the provider under its authority so the widget factory's content queries
            // resolve in Robolectric.
            Robolectric.setupContentProvider(MessageProvider.class, MessageProvider.AUTHORITY);
            // Takes the first receiver in this package that answers APPWIDGET_UPDATE, which
            // assumes the widget provider is that one.
            ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setPackage(app.getPackageName()), 0).get(0).activityInfo;
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            widgets.setAlwaysRecreateViewsDuringUpdate(true); // applied in a host view, as a launcher does
            ListView list = (ListView) widgets.getViewFor(widgets.createWidget(
                    Class.forName(receiver.name).asSubclass(AppWidgetProvider.class), R.layout.message_list_widget_layout));
            // The ListView holds its remote adapter in a private field, read here by reflection.
            // Its intent names the service the widget bound for its rows.
            Intent service = ((RemoteViewsAdapter) ReflectionHelpers.getField(list, "mRemoteAdapter")).getRemoteViewsServiceIntent();
            assertEquals(MessageListWidgetService.class.getName(), service.getComponent().getClassName());
            // The service is created and asked for its factory directly, as the system does after
            // binding.
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(MessageListWidgetService.class, service)
                    .create().get().onGetViewFactory(service);
            // RemoteViewsFactory contract order: onCreate, then onDataSetChanged, and only then
            // getCount and getViewAt.
            factory.onCreate();
            factory.onDataSetChanged();

            // the host lists the factory's rows in the widget's list
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) {
                RemoteViews row = factory.getViewAt(i);
                // Marks the row as a collection child, as a host does, so that click fill-in
                // intents set on it take effect when the row is applied.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                rows.add(row.apply(app, list));
            }
            // The resource id 0 is never used, because getView returns the already applied rows as
            // they are.
            list.setAdapter(new ArrayAdapter<View>(app, 0, rows) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getItem(position);
                }
            });
            assertEquals(2, rows.size());
            assertEquals("Review", text(rows.get(0), R.id.sender));
            assertEquals("Meera", text(rows.get(0), R.id.mail_subject));
            assertEquals("Agenda inside", text(rows.get(0), R.id.mail_preview));
            assertEquals("Lunch", text(rows.get(1), R.id.sender));
            // Makes the ListView create its child views from the adapter, so performItemClick has
            // a row to click.
            shadowOf(list).populateItems();
            // Position 1 is the older mail, "Lunch". The started intent is the one that row's
            // click sent through the application.
            shadowOf(list).performItemClick(1);
            Intent opened = shadowOf(app).getNextStartedActivity();
            MessageList inbox = Robolectric.buildActivity(MessageList.class, opened).setup().get();
            // The message view loads asynchronously, so this waits for the header to exist before
            // reading it.
            Waits.until(() -> inbox.findViewById(R.id.header_subject) != null);
            assertEquals("Lunch", text(inbox.findViewById(R.id.message_view_container), R.id.header_subject));
        } finally {
            mail.stop();
        }
    }
}
