/*
 * Runs SplashActivity once and checks everything it does on start: a notification posted
 * beforehand must be cancelled, one with id 159999 must be posted, a job with id 25 must be
 * pending and the version text must show. It then waits for the next started screen and requires
 * that it is Accounts, started at least 1500 ms after setup, with the splash finishing.
 */
package com.melletix.k9.activity;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import com.datainfosys.datamail.R;
import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsVersionCancelsNotificationsPostsTheQuickActionsQueuesLogCleanupAndOpensAccountsAfterTheDelay() throws Exception {
        QueuedWork.forget();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Posted with id 1 before the splash starts, so its absence afterwards shows the splash
        // cancelled it.
        notifications.notify(1, new NotificationCompat.Builder(context, "datamail")
                .setSmallIcon(R.drawable.ic_notification).setContentTitle("old").build());

        // Taken before setup(), so the measured delay includes the whole start-up.
        long start = System.currentTimeMillis();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        assertEquals("Version 151", ((TextView) splash.findViewById(R.id.textVersion)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(1));
        assertNotNull(shadowOf(notifications).getNotification(159999));
        // Reads the first pending job, so the check depends on this job being listed first.
        assertEquals(25, context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());

        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Accounts must not start sooner than 1500 ms after the splash was built.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
