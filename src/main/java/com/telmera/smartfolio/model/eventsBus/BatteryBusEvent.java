/*
 * Carries a battery percentage as a single int, fixed at construction.
 */
package com.telmera.smartfolio.model.eventsBus;

public class BatteryBusEvent {

    private int mPercentage = 0;

    public BatteryBusEvent(int percentage){
        this.mPercentage = percentage;
    }

    public int getBatteryStatus() {
        return mPercentage;
    }

}
