// Stand-in for Firebase JobDispatcher's GooglePlayDriver, not served here: schedules the jobs with the platform JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class GooglePlayDriver {
    /** Marks the platform jobs scheduled here, so cancelAll leaves the app's other jobs alone. */
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    private static final int CONSTRAINT_ON_ANY_NETWORK = 2;
    private static final int LIFETIME_FOREVER = 2;

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The job id is the tag's hash; JobScheduler replaces a job with the same id. */
    int schedule(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.mTag);
        JobInfo.Builder builder = new JobInfo.Builder(job.mTag.hashCode(), new ComponentName(mContext, job.mService))
                .setExtras(extras)
                .setPersisted(job.mLifetime == LIFETIME_FOREVER);
        // Only the any-network bit becomes a JobInfo rule; the library's unmetered-network,
        // charging and idle constraints are dropped here.
        if ((job.mConstraints & CONSTRAINT_ON_ANY_NETWORK) != 0) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        long start = job.mTrigger.mWindowStart * 1000L, end = job.mTrigger.mWindowEnd * 1000L;
        if (job.mRecurring) {
            // Each period ends at the window end; the job runs in its last (end - start).
            builder.setPeriodic(end, end - start);
        } else {
            builder.setMinimumLatency(start).setOverrideDeadline(end);
        }
        return scheduler().schedule(builder.build()) == JobScheduler.RESULT_SUCCESS ? 0 : 1;
    }

    void cancelAll() {
        JobScheduler scheduler = scheduler();
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getExtras().containsKey(EXTRA_TAG)) {
                scheduler.cancel(info.getId());
            }
        }
    }

    private JobScheduler scheduler() {
        return (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
