/*
 * Holds sampling and fetch settings read from Firebase Remote Config and schedules a recurring job
 * that refreshes them. initRemote sets defaults, copies the ratio and fetch frequency into static
 * fields, then schedules the fetch job with a window derived from that frequency.
 * RemoteConfigFetch calls updateParseStrategy again after each successful fetch. startStrategy
 * draws against the ratio to switch logs and Firebase Analytics collection on or off, and all of
 * this state is static and shared.
 */
package com.telmera.wikotracking;

import android.content.Context;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;
import java.util.Random;

class RemoteConfig {
  private static final String JOB_FETCH_FIREBASE_REMOTE_CONFIG = "job-fetch-firebase-remote-config";
  private static final String TAG = RemoteConfig.class.getCanonicalName();

  /**
   * Starts true, so logs stay on until startStrategy or a setter turns them off.
   */
  private static boolean activatedLogs = true;
  public static boolean isEnabled = false;
  private static FirebaseJobDispatcher sDispatcher;
  /**
   * Fetch period in hours; a remote value of 1 or less is ignored and the previous value is kept.
   */
  private static int frequency = 24;
  private static int ratio = 100;

  static final String ANALYTICS_RATIO = "analytics_ratio";
  static final String FETCH_FREQUENCY = "fetch_frequency";

  public static int getRatio() {
    return ratio;
  }

  /**
   * A value outside 0..100 is dropped and the previous ratio stays.
   */
  public static void setRatio(int InRatio) {
    if(InRatio >= 0 && InRatio <= 100) {
      ratio = InRatio;
    }

  }

  public static boolean isActivatedLogs() {
    return activatedLogs;
  }

  public static void setActivatedLogs(boolean activate) {
    activatedLogs = activate;
  }

  public static void setFirebaseEventActivated(boolean activate) {
    setActivatedLogs(activate);
    if(TrackingUtils.mFirebaseAnalytics != null) {
      TrackingUtils.mFirebaseAnalytics.setAnalyticsCollectionEnabled(activate);
    }

  }

  public static void initRemote(Context context) {
    initRemote(context, null);
  }

  public static void initRemote(Context context, Map defaultConfigMap) {
    FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings configSettings = (new FirebaseRemoteConfigSettings.Builder()).setDeveloperModeEnabled(TrackingUtils.mIsDebug).build();
    config.setConfigSettings(configSettings);
    // Defaults are set before updateParseStrategy, so ratio and frequency come from these defaults
    // or from the last activated fetch.
    if(defaultConfigMap == null) {
      config.setDefaults(R.xml.remote_config_defaults);
    } else {
      config.setDefaults(defaultConfigMap);
    }

    updateParseStrategy();
    orderPeriodicFetch(context);
  }

  static void orderPeriodicFetch(Context context) {
    int EndWindow;
    int LowerWindow;
    Log.d(TAG, "send request job scheduled");
    sDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
    if(TrackingUtils.mIsDebug) {
      LowerWindow = 60;
      EndWindow = 120;
    } else {
      // The window is in seconds: a frequency of 24 gives 86400, so the job runs between 86400 and
      // 172799 seconds after scheduling.
      int winSize = frequency * 60 * 60;
      LowerWindow = winSize;
      EndWindow = winSize * 2 - 1;
    }

    // With setReplaceCurrent(true) and a fixed tag, a new call replaces the earlier scheduled job
    // instead of adding a second one.
    Job fetchJob = sDispatcher.newJobBuilder().setConstraints(2).setRecurring(true).setReplaceCurrent(true).setTrigger(Trigger.executionWindow(LowerWindow, EndWindow)).setService(RemoteConfigFetch.class).setLifetime(2).setTag(JOB_FETCH_FIREBASE_REMOTE_CONFIG).build();
    int result = sDispatcher.schedule(fetchJob);
    // Only a zero result is treated as success; any other code is just logged.
    if(result != 0) {
      Log.d(TAG, "Remote Config Job Scheduled Error, result code : " + result);
    }

  }

  public static void updateParseStrategy() {
    FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    setRatio((int)mFirebaseRemoteConfig.getLong(ANALYTICS_RATIO));
    setFrequency((int)mFirebaseRemoteConfig.getLong(FETCH_FREQUENCY));
  }

  private static void setFrequency(int inFrequency) {
    if(inFrequency > 1) {
      frequency = inFrequency;
    }

  }

  public static boolean startStrategy() {
    Log.d(TAG, "startStrategy with ratio " + ratio);
    // Handled apart so that a ratio of 0 turns the logs off without a draw.
    if(ratio == 0) {
      setFirebaseEventActivated(false);
      return false;
    } else {
      return randomActivate();
    }
  }

  private static boolean randomActivate() {
    // val is 0..99, so ratio 100 always activates and ratio 50 activates 50 of 100 draws.
    int val = (new Random()).nextInt(100);
    setFirebaseEventActivated(val < ratio);
    Log.d(TAG, "ratio :" + ratio + " // valeur  :" + val + " // activated : " + activatedLogs);
    return activatedLogs;
  }

  /**
   * Cancels the jobs of the dispatcher created by the last orderPeriodicFetch call, and does
   * nothing if none was created.
   */
  static void clearPeriodic() {
    if(sDispatcher != null) {
      sDispatcher.cancelAll();
    }

  }
}
