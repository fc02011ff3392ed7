/*
 * An event carrying an integer player status code, which the chainable setStatus overwrites after
 * construction.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class PlayerStatusBusEvent {

    private int status;

    public PlayerStatusBusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public PlayerStatusBusEvent setStatus(int status) {
        this.status = status;
        return this;
    }
}
