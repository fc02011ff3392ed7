/*
 * Keeps one lazily created instance holding the last battery percent, and posts a BatteryBusEvent
 * on the default EventBus only when the value changes.
 */
package com.telmera.smartfolio.manager;

import com.telmera.smartfolio.model.eventsBus.BatteryBusEvent;

import org.greenrobot.eventbus.EventBus;

public class BatteryManager {

    /**
     * Integer.MAX_VALUE means no reading has arrived yet, so the first call always posts and
     * getBattery returns 0 until then.
     */
    private int mPercent = Integer.MAX_VALUE;

    private static BatteryManager sBatteryManager;


    private BatteryManager() {
    }

    public static BatteryManager getInstance() {
        if (sBatteryManager == null) {
            sBatteryManager = new BatteryManager();
        }

        return sBatteryManager;
    }


    public void onBatteryChange(int percent) {
        if (mPercent != percent || mPercent == Integer.MAX_VALUE) {
            EventBus.getDefault().post(new BatteryBusEvent(percent));
            mPercent = percent;
        }
    }

    public int getBattery() {
        return (mPercent == Integer.MAX_VALUE) ? 0 : mPercent;
    }
}
