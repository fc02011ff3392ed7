/*
 * An event with one boolean torch status, where setStatus returns this so a new value can be set
 * inside one expression.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class TorchEventBus {

    private boolean status;

    public TorchEventBus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

    public TorchEventBus setStatus(boolean status) {
        this.status = status;
        return this;
    }
}
