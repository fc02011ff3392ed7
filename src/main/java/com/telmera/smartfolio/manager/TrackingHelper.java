/*
 * Turns lock-screen panel usage into custom analytics events sent through the TrackingUtils
 * singleton. initTracking or enable switch sending on or off and push user properties. A session
 * runs from startTracking to stopTracking: stopTracking reports whether anything was interacted
 * with, then clears the session flags and visited tabs 200 ms later on the main thread. The panel
 * action loggers send has_interaction 1 and mark that panel and the session as interacted. The
 * panel no-interaction loggers send has_interaction 0 only while that panel is unmarked, and most
 * of them also need the tab to be in the visited list and the call panel flag to be off.
 * setmCurrentTab feeds both the visited-tab checks and the tab-based logBatteryEvent and
 * logExitEvent.
 */
package com.telmera.smartfolio.manager;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telmera.lib_wizard.SettingsWizard;
import com.telmera.smartfolio.Constants;
import com.telmera.sharedpreferencesprovider.SharedPreferencesProvider;
import com.telmera.utils.LogUtil;
import com.telmera.wikotracking.TrackingUtils;

import java.util.ArrayList;
import java.util.Date;

public class TrackingHelper {

    private static final String TAG = TrackingHelper.class.getSimpleName();

    /**
     * mCurrentTab and mVisitedPages hold tab positions: the Constants.POSITION_TAB_* values, and
     * this one for the lock screen, as logBatteryEvent and logExitEvent map them.
     */
    static final int WELCOME_SCREEN_POS = 5;
    /* Actions */
    static final int ACTION_PLAY = 0;
    static final int ACTION_PAUSE = 1;
    static final int ACTION_NEXT = 2;
    static final int ACTION_PREV = 3;

    private static TrackingHelper mInstance;
    private final TrackingUtils mTrackingUtils;

    /**
     * Gates most logging methods; startTracking sets it, logOnToDismissEvent clears it at once,
     * and stopTracking clears it after its delay.
     */
    private boolean isTracking;
    /**
     * While true, the panel no-interaction events and the camera event are suppressed, and only
     * then can logCallEvent send anything.
     */
    private boolean isCallPanel;

    /**
     * Per-panel flags set by the matching action logger or by logBatteryEvent; each one suppresses
     * its panel's has_interaction 0 event until stopTracking's delayed reset.
     */
    private boolean hasNotificationInteraction;
    private boolean hasPlayerInteraction;
    private boolean hasSettingsInteraction;
    private boolean hasContactInteraction;
    private boolean hasWelcomeInteraction;
    private boolean hasCallInteraction;
    /**
     * Session-wide flag reported by logScreenOnToOff as 1 or 0.
     */
    private boolean hasInteraction;

    /**
     * Last tab passed to setmCurrentTab, used to choose the event name in logBatteryEvent and
     * logExitEvent.
     */
    private int mCurrentTab;
    /**
     * Gets every tab passed to setmCurrentTab, duplicates included, and is only emptied by
     * stopTracking's reset; the checks here only test whether a tab appears in it.
     */
    private ArrayList<Integer> mVisitedPages ;

    public static TrackingHelper getInstance(){
        if(mInstance == null){
            mInstance = new TrackingHelper();
        }
        return mInstance;
    }

    private TrackingHelper(){
        mCurrentTab = 0;
        isTracking = false;
        isCallPanel = false;

        hasNotificationInteraction = false;
        hasPlayerInteraction = false;
        hasSettingsInteraction = false;
        hasContactInteraction = false;
        hasWelcomeInteraction = false;
        hasCallInteraction = false;
        hasInteraction = false;

        mVisitedPages = new ArrayList<>();
        mTrackingUtils = TrackingUtils.getInstance();
    }


    /**
     * Static and going straight to the TrackingUtils singleton, so it works without an instance of
     * this class.
     */
    static public void logException(Exception e){
        TrackingUtils.getInstance().logException(e);
    }

    public boolean isTracking(){
        return isTracking;
    }

    /**
     * Returns this so a call can be chained.
     */
    public TrackingHelper setTracking(boolean tracking){
        isTracking = tracking;
        return this;
    }

    /**
     * Both updates are needed: the current tab picks the battery and exit event names, and the
     * visited list lets the panel no-interaction events fire at stopTracking.
     */
    public void setmCurrentTab(int currentTab){
        mCurrentTab =  currentTab;
        mVisitedPages.add(currentTab);
    }

    private boolean hasInteraction(){ return hasInteraction;}
    private void setHasInteraction(boolean hasInteraction){ this.hasInteraction = hasInteraction; }

    private boolean isCallPanel(){ return isCallPanel;}
    public void setCallPanel(boolean callPanel){ isCallPanel = callPanel;}

    /**
     * The acceptance flag is read from another package's preferences through
     * SharedPreferencesProvider, defaulting to false, so sending stays disabled unless that flag
     * has been stored as true. init runs before the other TrackingUtils setters.
     */
    public void initTracking(Application application){
        boolean servicesAccepted = SharedPreferencesProvider.getInstance(application)
                .getBoolean("WIKO_SERVICES_ACCEPTED", false,
                        "com.telmera.wikosetupwizard");

        mTrackingUtils.init(application);
        mTrackingUtils.setDebugMode(false);
        mTrackingUtils.setHasEnabled(servicesAccepted);
        sendUserProperty(application.getApplicationContext());
    }

    /**
     * Re-sends the user properties after changing the enabled state.
     */
    public void enable(Context context, boolean hasEnabled){
        mTrackingUtils.setHasEnabled(hasEnabled);
        sendUserProperty(context);
    }

    /**
     * Gender -1 is skipped as unset, and age only counts when positive, so an age of 0 sends
     * nothing. A NullPointerException from SettingsWizard is logged through logException instead
     * of reaching the caller.
     */
    private void sendUserProperty(Context context){
        try{
            int userGender = SettingsWizard.getUserGender(context);
            int userAge = SettingsWizard.getUserAge(context);
            Date birthday = SettingsWizard.getUserBirthday(context);

            if(userGender != -1)
                mTrackingUtils.setUserGender(userGender);
            if(userAge > 0)
                mTrackingUtils.setUserAge(userAge);

            if(birthday != null)
                mTrackingUtils.setUserBirthday(birthday);

        }catch (NullPointerException exception){
            logException(exception);
        }
    }

    public void startTracking(){
        LogUtil.d(TAG, "startTracking");
        setTracking(true);
    }

    public void logEventOpenFolio(){
        if (isTracking) {
            logOpenEvent();
        }
    }

    /**
     * The screen_on_to_off event goes out with the flags as they are now. Because the reset is
     * delayed, any event logged within the next 200 ms still sees isTracking and the old
     * interaction flags. The Runnable runs on the main looper whatever thread calls this, and each
     * call posts its own reset.
     */
    public void stopTracking(){
        LogUtil.d(TAG, "stopTracking");

        if (isTracking()) {
            logScreenOnToOff();
        }
        //Reset the tracking state after a short delay
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTracking(false);
                setHasInteraction(false);
                setCallPanel(false);
                hasNotificationInteraction = false;
                hasPlayerInteraction = false;
                hasSettingsInteraction = false;
                hasCallInteraction = false;
                hasWelcomeInteraction = false;
                hasContactInteraction = false;
                if (mVisitedPages != null)
                    mVisitedPages.clear();
            }
        }, 200);
    }

    private void logOpenEvent(){
        mTrackingUtils.logEventCustom("open_folio");
    }

    /**
     * Clearing isTracking here means a later stopTracking logs no screen_on_to_off for this
     * session; the interaction flags and visited tabs stay until stopTracking's reset runs.
     */
    public void logOnToDismissEvent() {
        if(isTracking()) {
            setTracking(false);
            mTrackingUtils.logEventCustom("screen_on_to_dismiss");
        }
    }

    /**
     * Converts the session flag to 1 or 0, so a session with only non-interacting events reports
     * 0.
     */
    private void logScreenOnToOff() {
        Bundle params = new Bundle();
        int hasInteraction = hasInteraction()?1 : 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("screen_on_to_off", params);
        LogUtil.d(TAG, "logScreenOnToOff " + hasInteraction);
    }

    void logWelcomeScreenAction(final String action, final boolean isPlayerRunning){
        if(isTracking)
            logWelcomeScreen(action, isPlayerRunning);
    }

    /**
     * The event always carries has_interaction 1, but the session-wide flag is only set when the
     * player is running. Setting hasWelcomeInteraction stops logWelcomeScreenEvent from adding a
     * no-interaction lock-screen event.
     */
    private void logWelcomeScreen(String action, boolean isPlayerRunning) {
        Bundle params = new Bundle();
        params.putString("action", action);

        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);

        logCustomEvent("panel_lock_screen", params);
        hasWelcomeInteraction = true;

        if(isPlayerRunning)
            setHasInteraction(true);
        LogUtil.d(TAG, "logWelcomeScreen Action: " + action + (hasInteraction() ? 1 : 0));
    }

    /**
     * Unlike the other panel no-interaction events, this one does not check the visited-tab list.
     */
    void logWelcomeScreenEvent() {
        if (isTracking && !hasWelcomeInteraction && !isCallPanel())
            logWelcomeScreen();
    }

    private void logWelcomeScreen() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_lock_screen", params);
        hasWelcomeInteraction = false;

        LogUtil.d(TAG, "WelcomeScreen Event ");
    }

    public void logNotificationAction(final String action){
        if (isTracking) 
            logNotification(action);
    }

    private void logNotification(final String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_notification", params);

        setHasInteraction(true);
        hasNotificationInteraction = true;
        LogUtil.d(TAG, "logNotification Action: " + action + (hasInteraction() ? 1 : 0));
    }

    /**
     * Sends only if the notification tab was visited this session and no notification action or
     * battery event marked that panel.
     */
    void logNotificationEvent() {
        if (isTracking && !hasNotificationInteraction && !isCallPanel() && (mVisitedPages.contains(Constants.POSITION_TAB_NOTIFICATION))) 
            notificationEvent();
    }

    private void notificationEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_notification", params);
        hasNotificationInteraction = false;
        LogUtil.d(TAG, "notification Event ");
    }

    /**
     * Not gated by isTracking, so it sends even outside a session; like the action logger, it
     * marks both the panel and the session as interacted.
     */
    void logOpenNotificationEvent(final String pkgName) {
        Bundle params = new Bundle();
        params.putString("package_name", pkgName);
        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_notification", params);

        setHasInteraction(true);
        hasNotificationInteraction = true;
        LogUtil.d(TAG, "sendOpenNotification PkgName: " + pkgName);
    }

    void logMusicAction(final String action){
        if (isTracking) 
            logMusic(action);
    }

    private void logMusic(String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_music", params);

        setHasInteraction(true);
        hasPlayerInteraction = true;
        LogUtil.d(TAG, "Music Action " + action);
    }

    /**
     * Needs the music tab in the visited list and the player flag still unset.
     */
    void logMusicEvent() {
        if (isTracking && !hasPlayerInteraction && !isCallPanel() && (mVisitedPages.contains(Constants.POSITION_TAB_MUSIC))) 
            musicEvent();

    }

    private void musicEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_music", params);
        hasPlayerInteraction = false;

        LogUtil.d(TAG, "Music Event ");
    }

    /**
     * Needs the quick-settings tab in the visited list; quickSettingsEvent leaves
     * hasSettingsInteraction unchanged.
     */
    public void logQuickSettingsEvent() {
        if (isTracking && !hasSettingsInteraction && !isCallPanel() && (mVisitedPages.contains(Constants.POSITION_TAB_QUICK_SETTINGS)))
            quickSettingsEvent();
    }

    private void quickSettingsEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_quick_settings", params);
        LogUtil.d(TAG, "QuickSettingsEvent Event ");
    }

    public void logQuickSettingsAction(final String action) {
        if (isTracking)
            logQuickSettings(action);
    }

    private void logQuickSettings(final String action) {
        Bundle params = new Bundle();
        params.putString("action", action);

        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_quick_settings", params);

        setHasInteraction(true);
        hasSettingsInteraction = true;
        LogUtil.d(TAG, "QuickSettingsEvent Action: " + action);
    }

    /**
     * Needs the contact tab in the visited list and no contact action or battery event in this
     * session.
     */
    void logContactEvent() {
        if (isTracking && !hasContactInteraction && !isCallPanel() && (mVisitedPages.contains(Constants.POSITION_TAB_CONTACT)))
            contactEvent();
    }

    private void contactEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_contact", params);

        LogUtil.d(TAG, "Contact Event: ");
    }

    public void logContactAction(final String action) {
        if (isTracking)
            logContact(action);
    }

    private void logContact(final String action) {
        Bundle params = new Bundle();
        params.putString("action", action);

        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_contact", params);

        setHasInteraction(true);
        hasContactInteraction = true;
        LogUtil.d(TAG, "Contact Action: " + action);
    }

    /**
     * Its gate is the reverse of the panel events: it needs the call panel flag set and ignores
     * isTracking.
     */
    public void logCallEvent() {
        if (!hasCallInteraction && isCallPanel())
            callEvent();
    }

    private void callEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_call", params);
        hasCallInteraction = false;
        LogUtil.d(TAG, "Call Event ");
    }

    void  answare(Context context){ }

    void hangup(Context context){ }

    void displayCallScreen(Context context){ }

    void sendPlayerTrackAction(Context context, int actionPlayerTrack){ }

    /**
     * Sends without checking isTracking or the call panel flag.
     */
    public void logCallAction(final String action) {
        logCall(action);
    }

    private void logCall(final String action) {
        Bundle params = new Bundle();
        params.putString("action", action);

        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_call", params);

        hasCallInteraction = true;
        setHasInteraction(true);
        LogUtil.d(TAG, "Call Action " + action);
    }

    /**
     * Not gated by isTracking; it also counts as an interaction in the next screen_on_to_off
     * report.
     */
    public void logEventChangeTheme(final String theme) {
        Bundle params = new Bundle();
        params.putString("theme", theme);
        logCustomEvent("settings_change_theme", params);
        setHasInteraction(true);
        LogUtil.d(TAG, "logEventChangeTheme " + theme);
    }

    public void logEventFolioStatus(boolean status) {
        Bundle params = new Bundle();
        params.putBoolean("status", status);
        logCustomEvent("settings_change_status", params);
        setHasInteraction(true);
        LogUtil.d(TAG, "logEventFolioStatus " + status);
    }

    /**
     * The event name comes from mCurrentTab. For example, with the music tab current it sends
     * panel_music with action open_battery_manager and sets hasPlayerInteraction, so logMusicEvent
     * later sends nothing. Any other tab value, including WELCOME_SCREEN_POS, sends nothing.
     */
    public void logBatteryEvent(){
        switch (mCurrentTab) {
            case Constants.POSITION_TAB_MUSIC:
                batteryEvent("panel_music");
                hasPlayerInteraction = true;
                break;
            case Constants.POSITION_TAB_QUICK_SETTINGS:
                batteryEvent("panel_quick_settings");
                hasSettingsInteraction = true;
                break;
            case Constants.POSITION_TAB_NOTIFICATION:
                batteryEvent("panel_notification");
                hasNotificationInteraction = true;
                break;
            case Constants.POSITION_TAB_CONTACT:
                batteryEvent("panel_contact");
                hasContactInteraction = true;
                break;
            default:
                break;
        }
    }


    private void batteryEvent(String eventName) {
        Bundle params = new Bundle();
        params.putString("action", "open_battery_manager");
        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent(eventName, params);
        setHasInteraction(true);
        LogUtil.d(TAG, "Open Battery with eventName:  " + eventName);
    }

    /**
     * Not gated by isTracking, and unlike logBatteryEvent it leaves the per-panel flags untouched.
     */
    public void logExitEvent(){
        switch(mCurrentTab) {
            case Constants.POSITION_TAB_MUSIC:
                exitEvent("panel_music");
                break;
            case Constants.POSITION_TAB_QUICK_SETTINGS:
                exitEvent("panel_quick_settings");
                break;
            case Constants.POSITION_TAB_NOTIFICATION:
                exitEvent("panel_notification");
                break;
            case Constants.POSITION_TAB_CONTACT:
                exitEvent("panel_contact");
                break;
            // WELCOME_SCREEN_POS has to differ from every POSITION_TAB_* constant, or this switch
            // has duplicate case labels and does not compile.
            case WELCOME_SCREEN_POS:
               exitEvent("panel_lock_screen");
               break;
            default:
                break;
        }
    }

    /**
     * Sets the session interaction flag before sending, so a screen_on_to_off logged afterwards
     * reports 1.
     */
    private void exitEvent(String eventName) {
        Bundle params = new Bundle();
        params.putString("action", "exit_folio");
        int hasInteraction = 1;
        params.putInt("has_interaction", hasInteraction);

        setHasInteraction(true);
        logCustomEvent(eventName, params);
        LogUtil.d(TAG, "Exit Folio with eventName:  " + eventName);
    }


    /**
     * No visited-tab check and no per-panel flag, so every call during a session without the call
     * panel sends another panel_camera event.
     */
    public void logOpenCameraEvent() {
        if (isTracking && !isCallPanel())
            openCameraEvent();
    }

    private void openCameraEvent() {
        Bundle params = new Bundle();
        int hasInteraction = 0;
        params.putInt("has_interaction", hasInteraction);
        logCustomEvent("panel_camera", params);
    }

    /**
     * Every custom event goes through this method, wrapped as a TrackingUtils.CustomEvent with its
     * Bundle of parameters.
     */
    private void logCustomEvent(String eventName, Bundle parameters) {
        TrackingUtils.CustomEvent customEvent = new TrackingUtils.CustomEvent(eventName, parameters);
        mTrackingUtils.logEventCustom(customEvent);
    }

    // nothing to do
    public void  cancelEmojy(Context context, boolean value) { }
    public void  cancelQuickReply(Context context, boolean value) { }
    public void  displayQuickReply(Context context, boolean value) { }
    public void  openCallView(Context context, boolean value) { }
    public void  sendAirplaneEvent(Context context, boolean value) { }
    public void  sendBLEvent(Context context, boolean value) { }
    public void  sendDoNotDisturbEvent(Context context, boolean value) { }
    public void  sendLocationEvent(Context context, boolean value) { }
    public void  sendNotificationAvailable(Context context, boolean value) { }
    public void  sendTorchEvent(Context context, boolean value)  { }
    public void  sendWifiEvent(Context context, boolean value) { }
    public void  sendEmojyEvent(Context context, String msg, int nbEmoticon, boolean value) { }
    public void  sendQuickReplyEvent(Context context, String msg, boolean value) { }
    public void  sendOnCurrentTabView(Context context) { }
    void  speakerOff(Context context) { }
    void  speakerOn(Context context) { }
    public void  sendDismissFolio(Context context) { }
    public void  sendOpenTheme(Context context) { }
    public void  sendThemeSelection(Context context, String themeName) { }
    public void  sendPlayerIsActive(Context context) { }
    public void  setmPlayerState(boolean state) { }
}
