/*
 * Turns the screen off or on through a DeviceAdminUtil that is created on first use for the
 * DeviceAdminReceiver class. forceLockScreen acts only when the hall reports On and
 * SmartFolioViewManager reports STATUS_FOLIO_CLOSED. Off or NotAvailable from the hall leaves the
 * screen as it is. The singleton keeps the application context, so the caller's context, even an
 * activity, is not held.
 */
package com.telmera.smartfolio.manager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.os.Handler;

import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.utils.DeviceAdminUtil;
import com.telmera.utils.LogUtil;

public class LockScreenManager {
    private static LockScreenManager mLockScreenManager;
    private static final String TAG = LockScreenManager.class.getSimpleName();
    private Handler mHandlerLockScreen;
    private Runnable mRunnableLockScreen;
    private Context mContext;
    private DeviceAdminUtil mDeviceAdmin;

    private LockScreenManager(Context context) {
        // Using the application context means the long-lived singleton never holds on to an
        // activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * @param: context
     * @Description lazy singleton
     * @return: lockscreenmanager
     */
    public static LockScreenManager getInstance(Context context) {
        if (mLockScreenManager == null) {
            mLockScreenManager = new LockScreenManager(context);
        }
        return mLockScreenManager;
    }

    private DeviceAdminUtil getDeviceAdmin() {
        if (mDeviceAdmin == null) {
            // Created once and reused by both forceLockScreen and turnOnScreen.
            mDeviceAdmin = DeviceAdminUtil.getInstance(mContext, DeviceAdminReceiver.class);
            LogUtil.d(TAG, "create instance DeviceAdminUtil");
        }
        return mDeviceAdmin;
    }

    private void lockScreenTimeoutStop() {
        // Cancels a pending lock runnable only when both the handler and the runnable are set.
        if (mHandlerLockScreen != null && mRunnableLockScreen != null) {
            mHandlerLockScreen.removeCallbacks(mRunnableLockScreen);
            // Nulling the runnable makes repeat calls do nothing; the handler is kept.
            mRunnableLockScreen = null;
            LogUtil.i(TAG, "Interrupt Lock Screen Timer.");
        }
    }

    public void forceLockScreen() {
        LogUtil.d(TAG, " forceLockScreen");

        // Both conditions must hold: the cover sensor reads On and the folio view reports closed.
        if ((HallManager.isHallActive(mContext) == HallManager.HallState.On) &&
                (SmartFolioViewManager.getInstance(mContext).getSmartFolioStatus() == SmartFolioViewManager.STATUS_FOLIO_CLOSED)) {
            getDeviceAdmin().turnOffScreen();
        }
    }

    public void turnOnScreen() {
        getDeviceAdmin().turnOnScreen();
    }
}
