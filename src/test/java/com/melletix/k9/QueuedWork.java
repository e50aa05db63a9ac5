/*
 * Robolectric shadow for the platform job scheduler. It records the intent of every enqueued work
 * item in a static deque, then passes the call on to the standard shadow. Both WORK and
 * JobIntentService's enqueuer map are static, so forget is what lets one test start without the
 * work and scheduler left by another.
 */
package com.melletix.k9;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/** Keeps the work that a JobIntentService enqueues, which Robolectric's job scheduler drops. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    public static final Deque<Intent> WORK = new ArrayDeque<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // The intent is recorded before delegating, so it is kept even if the superclass call
        // throws.
        WORK.add(work.getIntent());
        return super.enqueue(job, work);
    }

    /**
     * Forgets the kept work and the job services' enqueuers, which keep the job scheduler of the
     * application (test) that first queued work.
     */
    public static void forget() throws Exception {
        WORK.clear();
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }
}
