/*
 * An event carrying one boolean status, where setStatus returns the same object so a built event
 * can be changed within one expression.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class AirplaneBusEvent {

    private boolean status;

    public AirplaneBusEvent(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

    public AirplaneBusEvent setStatus(boolean status) {
        this.status = status;
        return this;
    }
}
