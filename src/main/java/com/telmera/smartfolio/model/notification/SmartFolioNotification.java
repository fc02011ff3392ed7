/*
 * Holds the data of one notification: source package and app name, title, message, keys, time,
 * flags and the PendingIntents for dismissing and launching it. Every setter returns the object,
 * so fields can be filled in one chain after either constructor. The full constructor leaves
 * appName, category, groupKey, key, mGroup and both intents null. compareTo orders instances by
 * their stored time value, newest first, and toString gives a one-line text form.
 */
package com.telmera.smartfolio.model.notification;

import android.app.PendingIntent;

public class SmartFolioNotification implements Comparable<SmartFolioNotification> {

    private int id;
    private String appName;
    private String category;
    private String pkgName;
    private String message;
    private String title;
    private String groupKey;
    private String key;
    /**
     * The only field compareTo uses, read and written through getTimeElapsed and setTimeElapsed.
     */
    private long time;
    private String typeNotification;
    private PendingIntent dismissIntent;
    private boolean hasQuickActions;
    private boolean hasEmojy;
    /**
     * Kept apart from groupKey; only getGroup and setGroup touch this field.
     */
    private String mGroup;
    private PendingIntent launchIntent;

    /**
     * Leaves every field at its Java default (null, 0 or false), so callers fill it through the
     * chained setters.
     */
    public SmartFolioNotification() {
    }

    /**
     * Sets eight fields; the rest stay null until their setters are called.
     */
    public SmartFolioNotification(int id, String pkgName, String typeNotification, String title, String message, long time, boolean hasEmojy, boolean hasQuickActions) {
        this.id = id;
        this.pkgName = pkgName;
        this.hasEmojy = hasEmojy;
        this.message = message;
        this.title = title;
        this.time = time;
        this.typeNotification = typeNotification;
        this.hasQuickActions = hasQuickActions;
    }

    public int getId() {
        return id;
    }

    public SmartFolioNotification setId(int id) {
        this.id = id;
        return this;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public SmartFolioNotification setGroupKey(String groupKey) {
        this.groupKey = groupKey;
        return this;
    }

    public String getKey() {
        return key;
    }

    public SmartFolioNotification setKey(String key) {
        this.key = key;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public SmartFolioNotification setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public SmartFolioNotification setCategory(String category) {
        this.category = category;
        return this;
    }

    public boolean hasQuickActions() {
        return hasQuickActions;
    }

    public SmartFolioNotification setHasQuickActions(boolean hasQuickActions) {
        this.hasQuickActions = hasQuickActions;
        return this;
    }

    /**
     * Reads the hasEmojy field, which its setter spells differently from this getter.
     */
    public boolean hasEmoji() {
        return hasEmojy;
    }

    public SmartFolioNotification setHasEmojy(boolean hasEmojy) {
        this.hasEmojy = hasEmojy;
        return this;
    }

    public String getGroup() {
        return mGroup;
    }

    public SmartFolioNotification setGroup(String mGroup) {
        this.mGroup = mGroup;
        return this;
    }

    public PendingIntent getDismissIntent() {
        return dismissIntent;
    }

    public SmartFolioNotification setDismissIntent(PendingIntent dismissIntent) {
        this.dismissIntent = dismissIntent;
        return this;
    }

    public PendingIntent getLaunchIntent() {
        return launchIntent;
    }

    public SmartFolioNotification setLaunchIntent(PendingIntent launchIntent) {
        this.launchIntent = launchIntent;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SmartFolioNotification setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SmartFolioNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPkgName() {
        return pkgName;
    }

    public SmartFolioNotification setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    /**
     * Returns the raw value stored by the constructor or setTimeElapsed; nothing is computed from
     * the current clock here.
     */
    public long getTimeElapsed() {
        return time;
    }

    public SmartFolioNotification setTimeElapsed(long time) {
        this.time = time;
        return this;
    }

    public String getTypeNotification() {
        return typeNotification;
    }

    public SmartFolioNotification setTypeNotification(String typeNotification) {
        this.typeNotification = typeNotification;
        return this;
    }

    @Override
    public String toString() {
        return "Notification :  AppName " + getTypeNotification() + " Title " + getTitle() + " Massage " + getMessage() + " Time " + getTimeElapsed();
    }

    @Override
    public int compareTo(SmartFolioNotification notification) {
        // Example: this at 100 and the other at 200 gives Long.compare(200, 100) = 1, so this
        // sorts after the newer one. Long.compare avoids the overflow that subtracting two longs
        // into an int result could cause.
        long compareTime = notification.getTimeElapsed();
        /* Newest first (descending time) */
        return Long.compare(compareTime, this.getTimeElapsed());
    }
}
