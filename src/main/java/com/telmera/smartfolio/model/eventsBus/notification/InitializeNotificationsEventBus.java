/*
 * An event object holding one boolean status, set once in the constructor.
 */
package com.telmera.smartfolio.model.eventsBus.notification;

public class InitializeNotificationsEventBus {

    private boolean status;

    public InitializeNotificationsEventBus(boolean status) {
        this.status = status;
    }
}
