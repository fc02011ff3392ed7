// Stand-in for Firebase Analytics' FirebaseAnalytics, not served here: keeps the events and user properties it is given while collection is enabled, and sends them nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) mEvents.add(new Pair<>(name, params));
    }

    public void setUserProperty(String name, String value) {
        // A null value is stored as a null entry, while the library treats null as removing the
        // property.
        if (mCollectionEnabled) mUserProperties.put(name, value);
    }

    /** What was kept, for reading back. */
    public List<Pair<String, Bundle>> getEvents() {
        return mEvents;
    }

    public Map<String, String> getUserProperties() {
        return mUserProperties;
    }
}
