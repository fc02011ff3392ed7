/*
 * An event with one boolean status that only its constructor sets, read through isStatus.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class AudioManagerEventBus {

    private boolean status;

    public AudioManagerEventBus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
