/*
 * Carries one active flag, set at construction and read through isActive, with no setter.
 */
package com.telmera.smartfolio.model.eventsBus;

public class SecurityContactEventBus {

    private boolean isActive = false ;

    public SecurityContactEventBus(boolean isActive){
        this.isActive = isActive ;
    }

    public boolean isActive() {
        return isActive;
    }
}
