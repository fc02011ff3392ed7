/*
 * An event carrying one low-battery flag, in a package-private field that same-package code can
 * read directly.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class LowBatteryEventBus {

    boolean isLowBattery;

    public LowBatteryEventBus(boolean isLowBattery) {
        this.isLowBattery = isLowBattery;
    }

    public boolean isLowBattery() {
        return isLowBattery;
    }
}
