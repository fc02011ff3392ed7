/*
 * A content observer that forwards every change reported for the URI it watches to ContactManager,
 * using the context given at construction. The handler passed in decides which thread onChange
 * runs on.
 */
package com.telmera.smartfolio.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.telmera.smartfolio.manager.ContactManager;

public class ContactObserver extends ContentObserver {
    private static final String TAG = ContactObserver.class.getSimpleName();
    private Context mContext;

    public ContactObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Skips the call when the observer was built with a null context.
        if (mContext != null) {
            ContactManager.getInstance(mContext).onContactsChanges();
        }
    }
}
