/*
 * An event carrying one string key, fixed at construction and read back through getKey.
 */
package com.telmera.smartfolio.model.eventsBus.notification;

public class RemoveNotificationEventBus{

    private String key;

    public RemoveNotificationEventBus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
