// Stand-in for Firebase's FirebaseApp (com.google.firebase), not served here: holds the app Context the other stand-ins read.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        // Replaces the instance on every call, while the library returns the existing default app.
        sInstance = new FirebaseApp(context);
        return sInstance;
    }

    public static FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
