/*
 * Runs a callback over and over at a fixed period on a java.util.Timer background thread, not the
 * UI thread. start builds a fresh TimerTask and Timer and fires once immediately, then every
 * period. stop cancels both, after which start can be called again.
 */
package com.telmera.smartfolio.utils;

import java.util.Timer;
import java.util.TimerTask;

public class Looper {

    private Timer mTimer;
    private long mTimerPeriod;
    private OnLooper mCallback;
    private static final String TAG = Looper.class.getSimpleName();
    private boolean isTimerTaskCancelled = false;

    public Looper(long timerPeriod, OnLooper callback) {
        mTimerPeriod = timerPeriod;
        mCallback = callback;
    }

    private TimerTask getTimerTask() {
        return  new TimerTask() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        };
    }

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.run();
            }
        }
    };

    public void start() {
        // While a timer is running, start is a no-op, so repeated starts never stack schedules.
        if (mTimer != null) {
            return;
        }
        mTimerTask = getTimerTask();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerTask, 0, mTimerPeriod);
    }

    public interface OnLooper{
        void run();
    }

    public void stop() {
        // The field is given a task at construction, so stop is valid even before start. A
        // cancelled TimerTask cannot be rescheduled, which is why start builds a new one.
        isTimerTaskCancelled = mTimerTask.cancel();
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = null;
    }
}
