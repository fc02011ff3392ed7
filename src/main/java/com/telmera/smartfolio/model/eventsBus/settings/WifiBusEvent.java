/*
 * An event carrying an integer Wi-Fi status code, which the chainable setStatus can replace after
 * construction.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class WifiBusEvent {

    private int status;

    public WifiBusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public WifiBusEvent setStatus(int status) {
        this.status = status;
        return this;
    }
}
