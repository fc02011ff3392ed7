/*
 * An event with one boolean status, where setStatus returns this so the value can be set and used
 * in one expression.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class GpsEventBus {

    private boolean status;

    public GpsEventBus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

    public GpsEventBus setStatus(boolean status) {
        this.status = status;
        return this;
    }
}
