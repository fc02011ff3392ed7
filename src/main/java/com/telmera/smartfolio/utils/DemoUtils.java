/*
 * Detects demo mode from a marker file in external storage, and schedules the demo background job.
 */
package com.telmera.smartfolio.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.demo.DemoJobService;

import java.io.File;

public class DemoUtils {

  public static boolean isEnabled(Context context){
    String file = context.getResources().getString(R.string.demo_file_key);
    File extDir = Environment.getExternalStorageDirectory();
    // Demo mode is on only when the file named by R.string.demo_file_key exists at the external
    // storage root. The file's contents are never read.
    return (new File(extDir + "/" + file)).exists();
  }

  public static void initSchedulers(Context context) {
    JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // Job id 1 runs DemoJobService no earlier than 5000 ms from now and, being persisted, survives
    // reboots. Scheduling again with id 1 replaces the pending job.
    jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, DemoJobService.class))
        .setMinimumLatency(5 * 1000L)
        .setPersisted(true)
        .build());

  }
}
