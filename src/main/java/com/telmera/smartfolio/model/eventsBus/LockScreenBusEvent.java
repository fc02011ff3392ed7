/*
 * Carries one active or inactive flag, which is fixed when the event is created.
 */
package com.telmera.smartfolio.model.eventsBus;

public class LockScreenBusEvent {

    private boolean status = false ;
    public LockScreenBusEvent(boolean isActive){
        this.status = isActive ;
    }

    public boolean isStatus() {
        return status;
    }
}
