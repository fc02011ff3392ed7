/*
 * Full-screen activity shown over the lock screen that hosts the folio. onCreate logs the folio
 * status, publishes the instance through getInstance, enables the folio, registers for event-bus
 * resize events and sets the window and system UI flags. Between onStart and onStop it is marked
 * running and listens for a local broadcast that finishes it when resultCode is RESULT_OK. The
 * hidden system bars are re-applied on resize events and, while running without focus, by
 * mLooperSecurity on the main thread. Back and home key presses close the folio through
 * SmartFolioViewManager.
 */
package com.telmera.smartfolio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.FingerPrintHelper;
import com.telmera.smartfolio.manager.FolioManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.OnResizeWindowEventBus;
import com.telmera.smartfolio.receiver.BroadcastReceiverManager;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.utils.Looper;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartFolioActivity extends AppCompatActivity {

    /**
     * Also used as the local broadcast action. A sender closes this activity by sending it with an
     * int extra resultCode equal to RESULT_OK.
     */
    public final static String ACTION = SmartFolioActivity.class.getCanonicalName();

    private final static String TAG = SmartFolioActivity.class.getCanonicalName();

    /**
     * Assigned in onCreate and cleared in onDestroy; null while no instance lives.
     */
    private static SmartFolioActivity mSmartFolioActivity;

    /**
     * isRunning is true only between onStart and onStop. mHasFocus mirrors onWindowFocusChanged
     * and starts true. mLooperSecurity reads both.
     */
    private boolean isRunning = false;
    private boolean mHasFocus = true;

    public static SmartFolioActivity getInstance() {
        return mSmartFolioActivity;
    }

    /**
     * Re-applies the system UI visibility while the activity runs without focus
     */
    private Looper mLooperSecurity = new Looper(500, new Looper.OnLooper() {
        @Override
        public void run() {
            LogUtil.d(TAG, "mLooperSecurity executed");
            if (isRunning && !mHasFocus) {
                // The handler bound to the main looper moves the window call onto the main thread,
                // whatever thread runs the Looper callback.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSystemUiVisibility();
                    }
                });
            }
        }
    });

    private BroadcastReceiver activityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as RESULT_CANCELED, so only an explicit RESULT_OK finishes the
            // activity.
            int resultCode = intent.getIntExtra("resultCode", RESULT_CANCELED);
            if (resultCode == RESULT_OK) {
                SmartFolioActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_launch);

        //Tracking Folio Status
        trackingFolioStatus();

        // trackingFolioStatus above must run before enableFolio(true) below. It only logs while
        // the folio is not yet enabled, so swapping them would always suppress the event.
        mSmartFolioActivity = this;

        //Set FolioEnabled to True when entering
        FolioManager.getInstance(getApplicationContext()).enableFolio(true);
        // The event bus registration lasts until onDestroy, while the local receiver is
        // registered in onStart and unregistered in onStop.
        EventBus.getDefault().register(this);

        // Both branches show the window over the lock screen, dismiss the keyguard and turn the
        // screen on; demo mode also keeps the screen on.
        if (DemoUtils.isEnabled(getApplicationContext()))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setSystemUiVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d(TAG, "onWindowFocusChanged " + hasFocus );
        mHasFocus = hasFocus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is still passed to the parent class afterwards, so its default handling also
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            SmartFolioViewManager.getInstance(getApplicationContext()).closeSmartFolio();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d(TAG, "onBackPressed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        FingerPrintHelper fingerPrintHelper = new FingerPrintHelper(getApplicationContext());
        // A new helper is built on every resume, so authentication is requested each time the
        // activity returns to the foreground while fingerprint is available.
        if (fingerPrintHelper.isFingerPrintAvailable()) {
            fingerPrintHelper.doAuth();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
        BroadcastReceiverManager.getInstance(getApplicationContext()).registerStikyBroadcasts();
        IntentFilter resultFilter = new IntentFilter(ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(activityBroadcastReceiver, resultFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
        LogUtil.d(TAG, " SmartFolioActivity onStop ");
        // Mirrors the registrations in onStart, so the close broadcast is only received while the
        // activity is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityBroadcastReceiver);
        BroadcastReceiverManager.getInstance(getApplicationContext()).unregisterStickyBroadcasts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, " SmartFolioActivity onPause ");

        //Disable Animation
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, " SmartFolioActivity onDestroy ");
        EventBus.getDefault().unregister(this);
        // Cleared only if it still points at this object, so a newer instance created before this
        // one is destroyed stays reachable.
        if (mSmartFolioActivity == this) mSmartFolioActivity = null;
    }

    /**
     * MAIN thread mode delivers the event on the main thread, where the decor view may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnResizeWindowEventBus onResizeWindow) {
        setSystemUiVisibility();
    }

    private void setSystemUiVisibility() {
        // Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY
        // lets a swipe show the bars briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void setStatusBarTransparent() {

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent bar colours set below take
        // effect. The translucent flags are cleared first because they would override those
        // colours.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0x01600000: hidden status bar flags disabling the home, back and recents buttons
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | 0x01600000);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }


    /**
     * Logs the folio status event when the folio was not enabled yet
     */
    private void trackingFolioStatus() {
        if(!FolioManager.getInstance(getApplicationContext()).isFolioEnabled())
            TrackingHelper.getInstance().logEventFolioStatus(true);
    }

}
