/*
 * Wraps one int position, which is passed in at construction.
 */
package com.telmera.smartfolio.model.eventsBus;

public class TabsSwitchingEventBus {

    private int position;

    public TabsSwitchingEventBus(int position) {
        this.position = position;
    }
}
