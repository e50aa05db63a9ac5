/*
 * Runs the app's periodic radio download once under Robolectric and follows its result through
 * playback and the notification's tap. start brings up AppServer and empties the radio database.
 * The test then installs its own WorkManagerImpl as the delegate, starts the scheduled work by its
 * id and waits for the received row. It builds ServiceAudioPlay from the start intent that the run
 * left behind. stop clears the delegate and closes the server, so the next test begins with
 * neither.
 */
package com.melletix.k9.radio.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melletix.k9.Waits;
import com.melletix.k9.radio.ActivityShowMessage;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.service.DownloadRadioMsgWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stub.server.AppServer;

import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help message, played with its notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        freshDatabase();
    }

    @After
    public void stop() {
        // Without this, a later test's WorkManager calls would still reach this test's instance,
        // which is tied to an application that no longer runs.
        WorkManagerImpl.setDelegate(null);
        server.close();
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
        // setDelegate makes WorkManager's static instance this one, so schedulePeriodicDownload
        // enqueues into it and getWorkInfosByTag finds the work.
        WorkManagerImpl.setDelegate(workManager);
        DownloadRadioMsgWorker.schedulePeriodicDownload(context());
        // Its 40 minutes pass: WorkManager starts the work, as its scheduler does then.
        workManager.startWork(workManager.getWorkInfosByTag("DownloadRadioMsgWorker").get().get(0).getId().toString());
        DataGroupsDbHelper db = DataGroupsDbHelper.getInstance(context());
        // The work runs on WorkManager's executor, so the test polls the database until a received
        // row for BOB appears.
        Waits.until(() -> !db.getReceivedByEmailId(BOB).isEmpty());
        DBModel help = db.getReceivedByEmailId(BOB).get(0);
        assertEquals("DATAMAIL", help.getGroupName());
        // The fetched audio must be on disk as a file longer than 44 bytes.
        assertTrue(new File(help.getFilePath()).length() > 44);

        // ShadowMediaPlayer prepares only data sources that have media info registered. A 500 ms
        // duration with 0 preparation delay makes the clip end within the one second idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(help.getFilePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Robolectric records a started service's intent instead of running it, so the test builds
        // ServiceAudioPlay itself from the intent that was left queued.
        Intent play = shadowOf(context()).getNextStartedService();
        ServiceAudioPlay service = Robolectric.buildService(ServiceAudioPlay.class, play).create().startCommand(0, 1).get();
        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertEquals("DATAMAIL", playing.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // One second of main-looper time lets the 500 ms clip finish, and the service has stopped
        // itself by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Sends the content intent as a tap would. After idling, the test expects that tap to stop
        // ServiceAudioPlay and open ActivityShowMessage.
        playing.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceAudioPlay.class.getName(), shadowOf(context()).getNextStoppedService().getComponent().getClassName());
        assertEquals(ActivityShowMessage.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
    }
}
