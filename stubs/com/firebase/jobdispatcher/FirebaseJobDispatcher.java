// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher, not served here: hands the jobs to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** 0 when scheduled. */
    public int schedule(Job job) {
        return mDriver.schedule(job);
    }

    public void cancelAll() {
        mDriver.cancelAll();
    }
}
