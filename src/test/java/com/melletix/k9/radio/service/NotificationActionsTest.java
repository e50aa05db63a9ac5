package com.melletix.k9.radio.service;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

import static com.melletix.k9.radio.RadioTestSupport.ANN;
import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.get;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reply, share and delete actions of a received message's notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    private static final int NOTIFICATION_ID = 82;

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        freshDatabase();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void repliesByMailSharesAndDeletes() throws Exception {
        signIn(BOB);
        DBModel row = new DBModel();
        row.setSubject("Today");
        row.setMessage("Match at five");
        row.setGroupName("news");
        row.setEmailId(BOB);
        row.setReplyEmailId(ANN);
        row.setReplyType("all");
        row.setMessageTime(String.valueOf(System.currentTimeMillis()));
        DataGroupsDbHelper db = DataGroupsDbHelper.getInstance(context());
        ShowMsgPojo message = new ShowMsgPojo();
        message.setId(String.valueOf(db.insertReceived(row)));
        message.setSubject("Today");
        message.setMessage("Match at five");
        message.setEmailId(ANN);
        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        notifications.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context(), "dataradio")
                .setSmallIcon(R.drawable.ic_notification).setContentTitle("news").build());

        ServiceRadioReply reply = Robolectric.buildService(ServiceRadioReply.class).create().get();
        Intent typed = action(message, null).putExtra("TXT", "Count me in");
        new Thread(() -> reply.onHandleWork(typed)).start();
        Waits.until(() -> "Reply successfully sent.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject mail = get("stub/mail", "to", ANN).getJSONArray("message").getJSONObject(0);
        assertEquals(BOB, mail.getString("from"));
        assertEquals("Count me in", mail.getString("body"));
        assertEquals(0, shadowOf(notifications).size());

        ServiceRadioDelete actions = Robolectric.buildService(ServiceRadioDelete.class).create().get();
        actions.onHandleWork(action(message, "SHR"));
        Intent chooser = shadowOf(context()).getNextStartedActivity();
        assertEquals("Match at five", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        actions.onHandleWork(action(message, "DEL"));
        assertTrue(db.getReceivedByEmailId(BOB).isEmpty());
    }

    /** The intent the receiver hands on: the notification's extras. */
    private static Intent action(ShowMsgPojo message, String act) {
        return new Intent().putExtra("pojo", message).putExtra("ACT", act)
                .putExtra(ServiceRadioDelete.EXTRA_NOTIFY_ID, NOTIFICATION_ID);
    }
}
