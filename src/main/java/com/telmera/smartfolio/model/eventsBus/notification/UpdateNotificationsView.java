/*
 * An event holding one boolean status, set only by its constructor.
 */
package com.telmera.smartfolio.model.eventsBus.notification;

public class UpdateNotificationsView {

    private boolean status;

    public UpdateNotificationsView(boolean status) {
        this.status = status;
    }
}
