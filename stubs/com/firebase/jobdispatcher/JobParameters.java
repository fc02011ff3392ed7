// Stand-in for Firebase JobDispatcher's JobParameters, not served here: wraps the platform job's parameters.
package com.firebase.jobdispatcher;

/**
 * Unlike the library's JobParameters, this one gives no tag or extras.
 */
public class JobParameters {
    final android.app.job.JobParameters mParams;

    JobParameters(android.app.job.JobParameters params) {
        mParams = params;
    }
}
