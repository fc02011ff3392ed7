/*
 * Drives a once-per-second call duration display for an attached CallScreen. startCounter sets the
 * flag and runs mStatusChecker, which updates the counter text and reposts itself on the Handler
 * while the flag stays set. stopCounter clears the flag, drops pending callbacks and resets the
 * start time. The screen is attached and detached through onAttachedView and onDeattachedView, and
 * ticks with no screen attached update no view. The Handler is bound to the Looper of the thread
 * that first calls getInstance.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.telmera.smartfolio.utils.TimeUtils;
import com.telmera.smartfolio.view.callScreen.CallScreen;

public class CallManager {


    private static CallManager mCallManager;
    private Context mContext;

    private CallScreen mCallScreenView;
    private Handler mHandler;
    private boolean isTimerStarted;
    private int mInterval = 1000; // 1 sec
    private long startCallTime = 0;

    private CallManager(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        this.isTimerStarted = false;
        this.mHandler = new Handler();
    }

    /**
     * Only the first caller's application Context is kept.
     */
    public static CallManager getInstance(Context mContext) {
        if (mCallManager == null) {
            mCallManager = new CallManager(mContext);
        }
        return mCallManager;
    }


    /**
     * Because rescheduling sits in finally, an exception from a tick is logged but does not stop
     * the loop while isTimerStarted is true.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                updateCallTimer();
            } catch (Exception e) {
                TrackingHelper.logException(e);
            } finally {
                if (isTimerStarted) {
                    mHandler.postDelayed(mStatusChecker, mInterval);
                }
            }
        }
    };

    private void updateCallTimer() {

        // The first tick after a reset records the start, so elapsed time counts from when
        // counting began; a tick 5000 ms later passes 5000 to TimeUtils.elapsedTimer.
        if (startCallTime == 0) {
            startCallTime = SystemClock.elapsedRealtime();
        }

        long elapsedTime = SystemClock.elapsedRealtime() - startCallTime;
        String strTime = TimeUtils.elapsedTimer(elapsedTime);

        if (mCallScreenView != null) {
            mCallScreenView.getCounterView().setText(String.valueOf(strTime));
        }
    }

    public void startCounter() {

        if (mStatusChecker != null && !isTimerStarted) {
            isTimerStarted = true;
            mStatusChecker.run();
        }
    }

    public void stopCounter() {
        isTimerStarted = false;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        resetCounter();
    }

    public void resetCounter() {
        startCallTime = 0;
    }

    public boolean isTimerStarted() {
        return isTimerStarted;
    }

    /**
     * Changes only the flag: setting true schedules nothing, and setting false lets the next tick
     * end the loop without reposting.
     */
    public CallManager setTimerStarted(boolean timerStarted) {
        isTimerStarted = timerStarted;
        return this;
    }

    public View getmCallScreenView() {
        return mCallScreenView;
    }

    public void onAttachedView(CallScreen mCallScreenView) {
        TrackingHelper.getInstance().displayCallScreen(mContext);
        this.mCallScreenView = mCallScreenView;
    }

    public void onDeattachedView() {
        this.mCallScreenView = null;
    }

}
