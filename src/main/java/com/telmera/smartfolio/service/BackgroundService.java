/*
 * Started service that does no work of its own; start and stop are static helpers that send an
 * explicit intent for this class. It cannot be bound, and onStartCommand only logs.
 */
package com.telmera.smartfolio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telmera.utils.LogUtil;

/**
 * Keeps the process, and with it the receivers registered at run time, alive while the folio is
 * enabled. Starting it again while it runs does nothing more.
 */
public class BackgroundService extends Service {
    private static final String TAG = BackgroundService.class.getSimpleName();

    public static void start(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BackgroundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after the process is killed; the
        // intent is never read, so a null intent on recreation does no harm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
