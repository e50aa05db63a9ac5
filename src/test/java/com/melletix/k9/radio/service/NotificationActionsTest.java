package com.melletix.k9.radio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;
import com.melletix.k9.radio.ActivityShowMessage;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.service.DownloadRadioMsgWorker;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.call;
import static com.melletix.k9.radio.RadioTestSupport.ANN;
import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply, share and delete actions of a received message's notification, tapped: each goes to
 * RadioDeleteReplyShareReceiver, which enqueues the work of the service that does it. And the help
 * message, played with its notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class NotificationActionsTest {

    /** The actions of a received message's notification, in the order NotificationHelper adds them. */
    private static final int REPLY = 0;
    private static final int DELETE = 1;
    private static final int SHARE = 2;

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        freshDatabase();
    }

    @After
    public void stop() {
        WorkManagerImpl.setDelegate(null);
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
        message.setReplyType("all");
        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        NotificationHelper.showTextNotificationWithIntent(context(), "news", "Match at five", null, "dataradio", 3,
                message, NotificationHelper.NotificationType.TYPE_NORMAL);

        ServiceRadioDelete actions = Robolectric.buildService(ServiceRadioDelete.class).create().get();
        actions.onHandleWork(tap(SHARE, null));
        Intent chooser = shadowOf(context()).getNextStartedActivity();
        assertEquals("Match at five", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        actions.onHandleWork(tap(DELETE, null));
        assertTrue(db.getReceivedByEmailId(BOB).isEmpty());
        assertEquals(0, shadowOf(notifications).size());

        NotificationHelper.showTextNotificationWithIntent(context(), "news", "Match at five", null, "dataradio", 3,
                message, NotificationHelper.NotificationType.TYPE_NORMAL);
        Bundle typed = new Bundle();
        typed.putCharSequence(NotificationHelper.REPLY_TEXT_KEY, "Count me in");
        Intent answer = new Intent();
        RemoteInput.addResultsToIntent(shown().actions[REPLY].getRemoteInputs(), answer, typed);
        ServiceRadioReply reply = Robolectric.buildService(ServiceRadioReply.class).create().get();
        Intent work = tap(REPLY, answer);
        new Thread(() -> reply.onHandleWork(work)).start();
        Waits.until(() -> "Reply successfully sent.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject mail = call(server, "stub/mail", new JSONObject().put("to", ANN)).getJSONArray("message").getJSONObject(0);
        assertEquals(BOB, mail.getString("from"));
        assertEquals("Count me in", mail.getString("body"));
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * DownloadRadioMsgWorker, enqueued as account setup enqueues it, fetches the help message into
     * the received list and plays it with ServiceAudioPlay, whose notification opens the message
     * (through ServiceReceiver) and stops the playing.
     */
    @Test
    public void downloadsAndPlaysTheHelpMessage() throws Exception {
        signIn(BOB);
        // WorkManager is a singleton that outlives each test's application: this test's own.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl workManager = new WorkManagerImpl(context(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(workManager);
        DownloadRadioMsgWorker.schedulePeriodicDownload(context());
        // Its 40 minutes pass: WorkManager starts the work, as its scheduler does then.
        workManager.startWork(workManager.getWorkInfosByTag("DownloadRadioMsgWorker").get().get(0).getId().toString());
        DataGroupsDbHelper db = DataGroupsDbHelper.getInstance(context());
        Waits.until(() -> !db.getReceivedByEmailId(BOB).isEmpty());
        DBModel help = db.getReceivedByEmailId(BOB).get(0);
        assertEquals("DATAMAIL", help.getGroupName());
        assertTrue(new File(help.getFilePath()).length() > 44);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(help.getFilePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent play = shadowOf(context()).getNextStartedService();
        ServiceAudioPlay service = Robolectric.buildService(ServiceAudioPlay.class, play).create().startCommand(0, 1).get();
        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertEquals("DATAMAIL", playing.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        playing.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceAudioPlay.class.getName(), shadowOf(context()).getNextStoppedService().getComponent().getClassName());
        assertEquals(ActivityShowMessage.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Notification shown() {
        return context().getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
    }

    /** Taps the notification's action, and hands back the work its receiver enqueued. */
    private static Intent tap(int action, Intent fillIn) throws Exception {
        shown().actions[action].actionIntent.send(context(), 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
        return QueuedWork.WORK.remove();
    }
}
