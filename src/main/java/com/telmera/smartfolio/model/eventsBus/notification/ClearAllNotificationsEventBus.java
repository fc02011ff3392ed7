/*
 * A field-less event whose type alone carries its meaning to subscribers.
 */
package com.telmera.smartfolio.model.eventsBus.notification;

public class ClearAllNotificationsEventBus {

    public ClearAllNotificationsEventBus() {
    }
}
