/*
 * When JobScheduler runs this job, it forces the lock screen, turns the screen on and then calls
 * DemoUtils.initSchedulers, all synchronously inside onStartJob.
 */
package com.telmera.smartfolio.demo;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.telmera.smartfolio.manager.LockScreenManager;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.utils.LogUtil;

public class DemoJobService extends JobService {
    private static final String TAG = DemoJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {

        LogUtil.d(TAG, "onStartJob");

        LockScreenManager.getInstance(getApplicationContext()).forceLockScreen();
        LockScreenManager.getInstance(getApplicationContext()).turnOnScreen();

        DemoUtils.initSchedulers(getApplicationContext());

        // false reports the job finished on return, so jobFinished is never needed.
        return false;

    }

    @Override
    public boolean onStopJob(JobParameters params) {

        LogUtil.d(TAG,"onStopJob");

        // false asks the system not to reschedule the job when it is stopped early.
        return false;
    }

}
