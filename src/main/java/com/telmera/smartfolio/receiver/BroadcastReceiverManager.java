/*
 * A lazily created singleton that registers and unregisters two receivers on the context it was
 * first built with: one for battery changes and one for time, date, timezone and locale changes.
 * registerStikyBroadcasts registers both, and unregisterStickyBroadcasts undoes that and clears
 * the receiver fields, so a later register creates fresh receiver objects.
 */
package com.telmera.smartfolio.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmera.utils.LogUtil;

public class BroadcastReceiverManager {
    private static final String TAG = BroadcastReceiverManager.class.getSimpleName();
    private static BroadcastReceiverManager mBroadcastReceiverManager;
    private BatteryReceiver mBatteryReceiver;
    private DateTimeReceiver mDateTimeReceiver;
    private Context mContext;

    /**
     * Only the first call's context is kept; a context passed on any later call is ignored.
     */
    public static BroadcastReceiverManager getInstance(Context context) {
        if (mBroadcastReceiverManager == null)
            mBroadcastReceiverManager = new BroadcastReceiverManager(context);
        return mBroadcastReceiverManager;
    }

    private BroadcastReceiverManager(Context context) {
        mContext = context;
    }

    public void registerStikyBroadcasts() {
        registerBatteryReceiver();
        registerDateTimeReceiver();
    }

    public void unregisterStickyBroadcasts() {
        unregisterBatteryBReceiver();
        unregisterDateTimeReceiver();
    }

    private void registerBatteryReceiver() {
        // An existing receiver object is reused, so a second register without an unregister in
        // between registers the same object again.
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BatteryReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state to the
        // receiver at once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // With a null context the receiver object is created but never registered.
        if (mContext != null) {
            mContext.registerReceiver(mBatteryReceiver, filter);
        }
    }

    private void registerDateTimeReceiver() {
        if (mDateTimeReceiver == null) {
            mDateTimeReceiver = new DateTimeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives once a minute and only reaches receivers registered at runtime, as
        // this one is.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        if (mContext != null) {
            mContext.registerReceiver(mDateTimeReceiver, filter);
        }
    }

    private void unregisterBatteryBReceiver() {
        // The null check turns a repeated unregister into a no-op, and clearing the field lets
        // register build a new receiver next time.
        if (mBatteryReceiver != null) {
            mContext.unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
            LogUtil.d(TAG, "[close]unregister BatteryReceiver");
        }
    }

    private void unregisterDateTimeReceiver() {
        if (mDateTimeReceiver != null) {
            // Same pattern as the battery receiver: the first unregister runs, and later ones find
            // null and do nothing.
            mContext.unregisterReceiver(mDateTimeReceiver);
            mDateTimeReceiver = null;
            LogUtil.d(TAG, "[close]unregister DataTimeReceiver");
        }
    }
}
