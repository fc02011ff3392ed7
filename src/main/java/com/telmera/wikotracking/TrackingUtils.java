/*
 * A lazily created singleton forwards custom events and user properties to FirebaseAnalytics. init
 * must run first: it creates the analytics instance and starts RemoteConfig, and until then
 * canSend is false and every send is dropped. setHasEnabled stores the flag and also pushes the
 * combined switch to Firebase's own collection setting. canSend rereads
 * RemoteConfig.isActivatedLogs on every call, so a change there affects sends without another
 * setHasEnabled.
 */
package com.telmera.wikotracking;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmera.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends events and user properties to analytics while tracking is enabled and RemoteConfig has
 * activated the logs. Tracking is off until setHasEnabled(true).
 */
public class TrackingUtils {
    private static final String TAG = "TrackingUtils";

    static boolean mIsDebug = false;
    static FirebaseAnalytics mFirebaseAnalytics;

    private static TrackingUtils mInstance;
    private boolean mHasEnabled = false;

    public static TrackingUtils getInstance() {
        if (mInstance == null) {
            mInstance = new TrackingUtils();
        }
        return mInstance;
    }

    private TrackingUtils() { }

    public void init(Application application) {
        FirebaseApp.initializeApp(application);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        RemoteConfig.initRemote(application);
        RemoteConfig.startStrategy();
    }

    public void setDebugMode(boolean debug) {
        mIsDebug = debug;
    }

    public void setHasEnabled(boolean hasEnabled) {
        mHasEnabled = hasEnabled;
        // Before init the analytics instance is null, so only the flag is stored; Firebase's
        // collection setting is not pushed until setHasEnabled runs again after init.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(hasEnabled && RemoteConfig.isActivatedLogs());
        }
    }

    public void setUserGender(int gender) {
        setUserProperty("gender", String.valueOf(gender));
    }

    public void setUserAge(int age) {
        setUserProperty("age", String.valueOf(age));
    }

    public void setUserBirthday(Date birthday) {
        // Formatted day-month-year with Locale.US so the digits stay ASCII whatever the device
        // locale; 5 March 1990 becomes "05-03-1990".
        setUserProperty("birthday", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(birthday));
    }

    public void logEventCustom(String name) {
        // A null Bundle sends the event with no parameters.
        logEventCustom(new CustomEvent(name, null));
    }

    public void logEventCustom(CustomEvent event) {
        if (canSend()) {
            LogUtil.d(TAG, "logEventCustom " + event.mName);
            mFirebaseAnalytics.logEvent(event.mName, event.mParams);
        }
    }

    /** Only logged here; never throws. */
    public void logException(Exception e) {
        LogUtil.e(TAG, "logException", e);
    }

    private void setUserProperty(String name, String value) {
        if (canSend()) {
            mFirebaseAnalytics.setUserProperty(name, value);
        }
    }

    /**
     * All three must hold; mFirebaseAnalytics is null until init, which also keeps logEventCustom
     * from dereferencing it.
     */
    private boolean canSend() {
        return mHasEnabled && RemoteConfig.isActivatedLogs() && mFirebaseAnalytics != null;
    }

    public static class CustomEvent {
        final String mName;
        final Bundle mParams;

        public CustomEvent(String name, Bundle params) {
            mName = name;
            mParams = params;
        }
    }
}
