/*
 * Carries an integer action code plus a selected tab index that stays 0 unless the chainable
 * setSelectedTab is called after construction.
 */
package com.telmera.smartfolio.model.eventsBus.demo;

public class DemoActionEventBus {
    private int action;
    private int selectedTab;

    public DemoActionEventBus(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public DemoActionEventBus setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        return this;
    }
}
