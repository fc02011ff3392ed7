/*
 * Reacts to a hall-sensor broadcast, when the folio feature is enabled, by showing or closing the
 * folio view and saving the raw sensor state in the folio_data preferences. An open state either
 * opens the folio with the call screen or forces the lock screen, depending on the call state and
 * a folio_status flag. A close state hides the nav-bar service and closes the folio. getHallState
 * reads the saved state back and maps it to HallStatus, swapping Open and Close when
 * isHallSensorReverse is true.
 */
package com.telmera.smartfolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telecom.Call;
import android.text.TextUtils;

import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.FolioManager;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.LockScreenManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.service.BackgroundService;
import com.telmera.utils.LogUtil;

public class HallReceiver extends BroadcastReceiver {

    private static final String TAG = HallReceiver.class.getSimpleName();
    /**
     * When true, getHallState reports the opposite of the saved state, while onHallReceiver never
     * reads it.
     */
    protected static boolean isHallSensorReverse = false;
    private static final String HALL_CHANGE_ACTION = "android.intent.action.HALL_CHANGED";
    private static final String HALL_STATUS_EXTRA_KEY = "state";
    private static final int HALL_STATUS_OPEN = 0;
    private static final int HALL_STATUS_CLOSE = 1;
    private static final int HALL_STATUS_NOT_AVAILABLE = 2;
    private static final String PREFERENCES_HALL_STATUS = "folio_hall_state";


    private SmartFolioViewManager mSmartFolioViewManager;

    public enum HallStatus {
        Open, Close, NotAvailable
    }

    public static HallStatus getHallState(Context context) {
        SharedPreferences settings = context.getSharedPreferences("folio_data", Context.MODE_PRIVATE);
        // Falls back to NOT_AVAILABLE (2) when nothing has been saved yet, which yields
        // HallStatus.NotAvailable.
        int status = settings.getInt(PREFERENCES_HALL_STATUS, HALL_STATUS_NOT_AVAILABLE);
        if (status == HALL_STATUS_CLOSE)
            return isHallSensorReverse == false ? HallStatus.Close : HallStatus.Open;
        else if (status == HALL_STATUS_OPEN)
            return isHallSensorReverse == false ? HallStatus.Open : HallStatus.Close;
        // Also reached for any saved value other than 0 or 1.
        return HallStatus.NotAvailable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive ");
        // With the folio disabled the broadcast is dropped, and no state is saved.
        if (FolioManager.getInstance(context).isFolioEnabled()) {
            onHallReceiver(context, intent);
        }
    }

    private void onHallReceiver(Context context, Intent intent) {
        // Runs before the action is checked, so any intent that gets this far marks the user
        // inactive and starts the background service.
        SmartFolioViewManager.getInstance(context).setUserActive(false);
        BackgroundService.start(context);

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (HALL_CHANGE_ACTION.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Called on each hall broadcast that has extras, before the state is read.
                    FolioManager.getInstance(context).saveFirstDetectionHallstate();
                    // Bundle.getInt returns 0 when the key is missing, and the branch below treats
                    // 0 as open.
                    int state = extras.getInt(HALL_STATUS_EXTRA_KEY);
                    LogUtil.d(TAG, "Hall Receiver ---- " + state);
                    // Built from the application context, unlike the calls above, which pass the
                    // receiver's context.
                    mSmartFolioViewManager = SmartFolioViewManager.getInstance(context.getApplicationContext());
                    if (state == HALL_STATUS_OPEN) {
                        // Hall state 0 --> show the folio
                        SharedPreferences preferences = context.getSharedPreferences("folio_data", Context.MODE_PRIVATE);
                        // A missing folio_status counts as true, so the folio is shown unless
                        // false was saved.
                        boolean status = preferences.getBoolean("folio_status", true);
                        if (status) {
                            // Any call state other than disconnected shows the call screen;
                            // disconnected falls back to the lock screen.
                            if (InCallingManager.getInstance(context).getmCallState() != Call.STATE_DISCONNECTED) {
                                // show  a window of call in folio .
                                mSmartFolioViewManager.startServiceHideNavBar();
                                mSmartFolioViewManager.openFolioWithCallScreen();
                            } else {
                                mSmartFolioViewManager.startServiceHideNavBar();
                                LockScreenManager.getInstance(context).forceLockScreen();
                            }
                        }
                    } else if (state == HALL_STATUS_CLOSE) {
                        // Hall state 1 --> close the folio
                        TrackingHelper.getInstance().logEventOpenFolio();
                        mSmartFolioViewManager.stopServiceHideNavBar();
                        mSmartFolioViewManager.closeSmartFolio();
                    }
                    // Runs for every state value, including ones that match neither branch; such a
                    // value later reads back as NotAvailable.
                    saveHallState(context, state);
                }
            }
        }
    }

    private void saveHallState(Context context, int state) {
        SharedPreferences.Editor editor = context.getSharedPreferences("folio_data", Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCES_HALL_STATUS, state);
        // commit writes synchronously, so a getHallState call right after sees the new value.
        editor.commit();
    }
}
