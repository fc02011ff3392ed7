/*
 * Checks that TrackingUtils.init loads the Remote Config defaults and schedules a single periodic
 * RemoteConfigFetch job with the platform JobScheduler. The test then starts that job's service by
 * hand and confirms that it finishes without asking to be rescheduled.
 */
package com.telmera.wikotracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void initAppliesDefaultsAndSchedulesAFetchJobThatCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        // Applies the defaults and schedules the fetch job; every assertion below depends on this
        // call.
        TrackingUtils.getInstance().init(app);

        assertEquals(100, FirebaseRemoteConfig.getInstance().getLong("analytics_ratio"));
        assertEquals(24, FirebaseRemoteConfig.getInstance().getLong("fetch_frequency"));
        assertEquals(100, RemoteConfig.getRatio());
        // Exactly one pending job is expected, because the driver uses the hash of the job tag as
        // the id and a second schedule with the same tag replaces the first.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(RemoteConfigFetch.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 24 h frequency: each period ends 48 h - 1 s after the last, with a 24 h window.
        assertEquals((2 * 24 * 3600 - 1) * 1000L, job.getIntervalMillis());

        RemoteConfigFetch service = Robolectric.setupService(RemoteConfigFetch.class);
        // Only the job's id and extras are real; the null and false arguments are enough for the
        // service to run and report back.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // true means the work continues after this call, and the service must signal the end
        // through jobFinished.
        assertTrue(service.onStartJob(params));
        // Runs the work onStartJob queued on the main looper; jobFinished is only expected after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
