// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo, not served here: gives the settings in use.
package com.google.firebase.remoteconfig;

/**
 * It lacks the library's fetch time and status.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings mSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mSettings;
    }
}
