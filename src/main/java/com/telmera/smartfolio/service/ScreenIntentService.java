/*
 * Short-lived started service. onStartCommand reads the action string, queues the work on the main
 * looper and returns at once. The queued runnable checks FolioManager, calls onLockScreen, and
 * then stops the service with its own startId.
 */
package com.telmera.smartfolio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.FolioManager;
import com.telmera.utils.LogUtil;

/**
 * Receives the screen action that ScreenReceiver puts under "status_screen" and hands it to
 * SmartFolioViewManager.onLockScreen on the main thread, because that path builds views.
 */
public class ScreenIntentService extends Service {
    private static final String TAG = ScreenIntentService.class.getSimpleName();
    private static final String EXTRA_STATUS_SCREEN = "status_screen";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String status = intent.getStringExtra(EXTRA_STATUS_SCREEN);
        LogUtil.d(TAG, "onStartCommand " + status);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // As in HallReceiver, a disabled folio does not react.
                if (FolioManager.getInstance(getApplicationContext()).isFolioEnabled()) {
                    SmartFolioViewManager.getInstance(getApplicationContext())
                            .onLockScreen(Intent.ACTION_SCREEN_ON.equals(status));
                }
                // stopSelf(startId) stops the service only when no newer start has arrived, so a
                // screen event queued meanwhile still runs its own runnable before the service
                // ends.
                stopSelf(startId);
            }
        });
        // A screen event is not redelivered after the process dies, so the intent is never null.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
