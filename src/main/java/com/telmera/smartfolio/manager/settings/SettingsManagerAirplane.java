/*
 * Keeps a cached airplane-mode flag in step with system broadcasts and relays each change on the
 * default EventBus. open registers the inner receiver for the airplane-mode action and close
 * unregisters it, so each open needs a matching close on the same context. The receiver reads the
 * boolean "state" extra, posts an AirplaneBusEvent and then updates the flag that getPlaneStatus
 * returns. Switching the mode is delegated to SettingsUtil, and the switch shows up here only once
 * its broadcast arrives.
 */
package com.telmera.smartfolio.manager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmera.smartfolio.model.eventsBus.settings.AirplaneBusEvent;
import com.telmera.smartfolio.utils.SettingsUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsManagerAirplane {

    private static final String TAG = SettingsManagerAirplane.class.getName();
    private Context mContext;
    private PlaneReceiver mPlaneReceiver;
    /**
     * Starts false and changes only from broadcasts, so it can differ from the real mode until the
     * first broadcast after open.
     */
    private boolean mPlaneStatus = false;
    private static SettingsManagerAirplane mSettingsManageAirplane;
    public SettingsManagerAirplane(Context context) {
        this.mContext = context;
        mPlaneReceiver = new PlaneReceiver();
    }

    public static SettingsManagerAirplane getInstance(Context context) {
        if(mSettingsManageAirplane == null){
            mSettingsManageAirplane = new SettingsManagerAirplane(context);
        }
        return mSettingsManageAirplane;
    }

    public boolean getPlaneStatus() {
        return mPlaneStatus;
    }

    private void setPlaneStatus(boolean mPlaneStatus) {
        this.mPlaneStatus = mPlaneStatus;
    }

    public void manualEnablePlaneMode(boolean enable) {
        SettingsUtil.enableAirplaneMode(mContext, enable);
    }

    public void open() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        // close nulls the receiver, so reopening after a close needs a new one.
        if (mPlaneReceiver == null) {
            mPlaneReceiver = new PlaneReceiver();
        }
        mContext.registerReceiver(mPlaneReceiver, filter);
    }

    public void close() {
        if (mPlaneReceiver != null) {
            mContext.unregisterReceiver(mPlaneReceiver);
            // Nulling the field makes a second close skip the unregister call.
            mPlaneReceiver = null;
        }
    }

    public class PlaneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // A missing "state" extra reads as false. The event is posted before the flag is
                // stored, so a subscriber that reads getPlaneStatus instead of the event may still
                // see the old value.
                boolean planeStatus = intent.getBooleanExtra("state", false);
                EventBus.getDefault().post(new AirplaneBusEvent(planeStatus));
                setPlaneStatus(planeStatus);
            }
        }
    }
}
