/*
 * Maps system clock and date broadcasts to payload-free events on the default EventBus. Each
 * broadcast posts fresh event objects, so subscribers read the current time and date themselves.
 * Any action not listed is logged and otherwise ignored.
 */
package com.telmera.smartfolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmera.smartfolio.model.eventsBus.DateBusEvent;
import com.telmera.smartfolio.model.eventsBus.TimeBusEvent;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered at run time by BroadcastReceiverManager. Clock changes post TimeBusEvent, day or
 * locale changes post DateBusEvent; a set time or time zone posts both.
 */
public class DateTimeReceiver extends BroadcastReceiver {
    private static final String TAG = DateTimeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(TAG, "onReceive " + action);
        // The tick arrives once a minute, so time views refresh at that rate.
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            EventBus.getDefault().post(new TimeBusEvent());
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            EventBus.getDefault().post(new DateBusEvent());
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // A manual clock or time-zone change can move both the time and the date, so both
            // events are posted, time first.
            EventBus.getDefault().post(new TimeBusEvent());
            EventBus.getDefault().post(new DateBusEvent());
        }
    }
}
