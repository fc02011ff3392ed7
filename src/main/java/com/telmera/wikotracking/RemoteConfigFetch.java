/*
 * Job service started by the schedule in RemoteConfig. It fetches Remote Config values, activates
 * them on success and pushes the new ratio and frequency into RemoteConfig.
 */
package com.telmera.wikotracking;

import android.support.annotation.NonNull;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigFetch extends JobService {
  private static final String TAG = "RemoteConfigFetch";
  private FirebaseRemoteConfig mFirebaseRemoteConfig;

  public RemoteConfigFetch() {
  }

  @Override
  public boolean onStartJob(final JobParameters job) {
    Log.d(TAG, "start job RemoteConfigFetch");
    this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings configSettings = (new FirebaseRemoteConfigSettings.Builder()).setDeveloperModeEnabled(false).build();
    this.mFirebaseRemoteConfig.setConfigSettings(configSettings);
    // Cache expiration is in seconds: 0 outside debug and 3600 in debug.
    long cacheExpiration = 0L;
    if(TrackingUtils.mIsDebug) {
      cacheExpiration = 3600L;
    }

    if(this.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
      cacheExpiration = 0L;
    }

    Log.d(TAG, "cache expiration : " + cacheExpiration);
    this.mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {
        if(task.isSuccessful()) {
          RemoteConfigFetch.this.mFirebaseRemoteConfig.activateFetched();
          RemoteConfig.updateParseStrategy();
        } else {
          Log.d(TAG, "fetch failed ");
        }

        // Called on both success and failure, with no reschedule, so the recurring schedule alone
        // drives the next fetch.
        RemoteConfigFetch.this.jobFinished(job, false);
      }
    });
    // Returning true tells the dispatcher that the work continues asynchronously until jobFinished
    // is called.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Returning false means a stopped job is not retried.
    return false;
  }
}
