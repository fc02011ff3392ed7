/*
 * Tracks whether a welcome screen is showing and only forwards welcome-screen events while it is.
 * Attaching sets the shown flag, points the tracking helper at the welcome-screen tab and turns
 * tracking on. Detaching clears the flag, turns tracking off and logs one welcome-screen event.
 * The two action methods forward to the tracking helper only between an attach and a detach, so
 * actions reported outside that window are dropped.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.view.View;

public class WelcomeScreenManager {
    private Context mContext;
    public static WelcomeScreenManager mWelcomeScreenManager ;
    private boolean mScreenStatus;
    private boolean isTracking;
    private View mWelcomeScreen;

    public WelcomeScreenManager(Context context) {
        this.mContext = context;
    }

    /**
     * The instance is created lazily on the first call and keeps that first context; the context
     * passed on any later call is ignored.
     */
    public static WelcomeScreenManager getInstance(Context context){
        if(mWelcomeScreenManager == null){
            mWelcomeScreenManager = new WelcomeScreenManager(context);
        }
        return mWelcomeScreenManager;
    }

    public boolean ismScreenStatus() {
        return mScreenStatus;
    }


    public View getmWelcomeScreen() {
        return mWelcomeScreen;
    }

    /**
     * Storing a view also marks the screen as shown, but it does not start tracking; that only
     * happens in onAttachWelcomeScreen. Returns this so calls can be chained.
     */
    public WelcomeScreenManager setmWelcomeScreen(View mWelcomeScreen) {
        this.mWelcomeScreen = mWelcomeScreen;
        this.mScreenStatus = true;
        return this;
    }

    public void onAttachWelcomeScreen(){
        mScreenStatus =true;
        // The lock screen tab position is set before tracking starts.
        TrackingHelper.getInstance().setmCurrentTab(TrackingHelper.WELCOME_SCREEN_POS);
        onStartTracking();
    }

    public void onDetachWelcomeScreen(){
        // Each detach logs one welcome-screen event through onStopTracking.
        mScreenStatus =false;
        onStopTracking();

    }


    private void onStartTracking() {
        isTracking = true;
    }

    private void onStopTracking(){
        isTracking = false;
        TrackingHelper.getInstance().logWelcomeScreenEvent();

    }

    public void onTrackWelcomeScreenEvent(String action){
        if(isTracking){
            // Passes false as the second argument; the interactive variant below is identical
            // except that it passes true.
            TrackingHelper.getInstance().logWelcomeScreenAction(action,false);
        }
    }

    public void onTrackIteractiveActionEvent(String action){
        if(isTracking){
            TrackingHelper.getInstance().logWelcomeScreenAction(action,true);
        }
    }
}
