/*
 * Extends the base notification with four string fields for sleep and step goals and the amounts
 * reached, all set by a twelve-argument constructor that hands the first eight to the parent. Its
 * own setters return WimateNotification, so chains built from them keep the subclass type. An
 * inherited setter returns the base type, so these four setters are no longer reachable after it
 * in a chain.
 */
package com.telmera.smartfolio.model.notification;

public class WimateNotification extends SmartFolioNotification {

    private String sleepGoal;
    private String sleepReached;
    private String stepGoal;
    private String stepReached;

    public WimateNotification(int id, String pkgName, String typeNotification, String title, String message, long time, boolean hasEmojy, boolean hasQuickActions, String sleepGoal, String sleepReached, String stepGoal, String stepReached) {
        // The parent constructor leaves app name, category, keys, group and intents unset, so they
        // still need the inherited setters.
        super(id, pkgName, typeNotification, title, message, time, hasEmojy, hasQuickActions);
        this.sleepGoal = sleepGoal;
        this.sleepReached = sleepReached;
        this.stepGoal = stepGoal;
        this.stepReached = stepReached;
    }

    public String getSleepGoal() {
        return sleepGoal;
    }

    public WimateNotification setSleepGoal(String sleepGoal) {
        this.sleepGoal = sleepGoal;
        return this;
    }

    public String getSleepReached() {
        return sleepReached;
    }

    public WimateNotification setSleepReached(String sleepReached) {
        this.sleepReached = sleepReached;
        return this;
    }

    public String getStepGoal() {
        return stepGoal;
    }

    public WimateNotification setStepGoal(String stepGoal) {
        this.stepGoal = stepGoal;
        return this;
    }

    public String getStepReached() {
        return stepReached;
    }

    public WimateNotification setStepReached(String stepReached) {
        this.stepReached = stepReached;
        return this;
    }
}
