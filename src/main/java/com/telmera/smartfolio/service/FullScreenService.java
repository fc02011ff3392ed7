/*
 * Adds a full-screen overlay window for as long as the service lives. onCreate builds a FullScreen
 * view, asks it to hide the status and navigation bars, and adds it to the WindowManager;
 * onDestroy removes that same view. The add and the remove must pair, since each service instance
 * adds its view exactly once.
 */
package com.telmera.smartfolio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telmera.smartfolio.view.FullScreen;
import com.telmera.utils.LogUtil;

/**
 * Keeps the status and navigation bars hidden while the cover is closed, by showing a FullScreen
 * window that asks for immersive mode. The window takes no touch or key input.
 */
public class FullScreenService extends Service {
    private static final String TAG = FullScreenService.class.getSimpleName();
    private WindowManager mWindowManager;
    private FullScreen mFullScreen;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mFullScreen = new FullScreen(this);
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again without
        // this code acting.
        mFullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // This window type places the overlay above ordinary application windows.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // A translucent format lets whatever lies beneath show through the view's undrawn pixels.
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE and NOT_TOUCHABLE send keys and touches to the windows below, so the
        // overlay changes only the visibility of the system bars.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowManager.addView(mFullScreen, params);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Removes the instance added in onCreate; the view reference is never replaced in between.
        mWindowManager.removeView(mFullScreen);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
