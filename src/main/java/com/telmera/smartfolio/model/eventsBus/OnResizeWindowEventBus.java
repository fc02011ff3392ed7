/*
 * Carries a single boolean status that is set at construction and is read back through isStatus.
 */
package com.telmera.smartfolio.model.eventsBus;

public class OnResizeWindowEventBus {

    private boolean status = false ;
    public OnResizeWindowEventBus(boolean status){
        this.status = status ;
    }

    public boolean isStatus() {
        return status;
    }
}
