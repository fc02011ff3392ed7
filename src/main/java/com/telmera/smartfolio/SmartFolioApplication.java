/*
 * Boots the process. It starts crash reporting, turns logging off and creates the view,
 * notification and in-call singletons, then wires system listeners. A home-button watcher exits
 * the folio view. A contact observer built on a main-thread Handler is registered on the contacts
 * URI. Tracking is initialised and a receiver for ACTION_USER_PRESENT is registered. Demo
 * schedulers start only when demo mode reports enabled. onTerminate undoes the receiver and
 * observer registrations.
 */
package com.telmera.smartfolio;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.ContactsContract;

import com.crashlytics.android.Crashlytics;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.interfaces.OnHomePressedListener;
import com.telmera.smartfolio.manager.HomeWatcher;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.observer.ContactObserver;
import com.telmera.smartfolio.receiver.UnLockReceiver;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.utils.LogUtil;

import io.fabric.sdk.android.Fabric;

public class SmartFolioApplication extends Application {

    private static final String TAG = "SmartFolioApplication";

    private UnLockReceiver mUnLockReceiver;
    private ContactObserver contactObserver;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        //DANS PRODU METTRE FALSE CELA DESACTIVE TOUS LES LOG
        LogUtil.setBuildConfigDebug(false);

        // The singletons are created eagerly and given the application context rather than an
        // Activity.
        SmartFolioViewManager.getInstance(getApplicationContext());
        SmartFolioNotificationManager.getInstance(getApplicationContext());
        InCallingManager.getInstance(getApplicationContext()).initialize();

        initHomeWatch();
        // Must run before the registration below, since it is what creates contactObserver.
        initHandler();
        // Passing true delivers changes to any URI under the contacts URI, not just the URI
        // itself.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        initializeWikoCGU();
        registerUnlockReceiver();
        if (DemoUtils.isEnabled(getApplicationContext())) {
            DemoUtils.initSchedulers(getApplicationContext());
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes. On devices these registrations
        // last for the life of the process.
        super.onTerminate();
        LogUtil.d(TAG,"onTerminate");
        unregisterUnLockReceiver();
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    private void initHandler() {
        // onCreate runs on the main thread, so this Handler, and with it the observer's callbacks,
        // uses the main looper.
        Handler handler = new Handler(); //UI Thread
        handler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
        contactObserver=new ContactObserver(handler, getApplicationContext());
    }

    private void initHomeWatch() {
        //LOGIC TO HANDLE HOME PRESSED
        HomeWatcher homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                SmartFolioViewManager.getInstance(getApplicationContext()).exitSmartFolioWithCheatHeads();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // The listener must be set before watching starts for home presses to reach it.
        homeWatcher.startWatch();
    }

    private void initializeWikoCGU() {
        TrackingHelper.getInstance().initTracking(this);
    }


    private void registerUnlockReceiver() {
        // An existing receiver object is reused instead of being replaced.
        if (mUnLockReceiver == null) {
            mUnLockReceiver = new UnLockReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mUnLockReceiver, filter);
    }

    private void unregisterUnLockReceiver()
    {
        if (mUnLockReceiver != null) {
            unregisterReceiver(mUnLockReceiver);
            // Clearing the field lets a later registerUnlockReceiver create a new receiver.
            mUnLockReceiver = null;
        }
    }
}
