/*
 * Tracks a three-way Bluetooth status (off, on, headset connected) and publishes changes as
 * BluetoothBusEvent on the default EventBus. getInitBluetoothStatus seeds the status by querying
 * SettingsUtil. After that, the inner receiver, registered by open and removed by close, rewrites
 * the status from adapter-state and ACL connect and disconnect broadcasts. manualEnableBluetooth
 * switches the radio according to the status it is given, sends a tracking event and stores the
 * status SettingsUtil returns. All these paths write the same cached field, so the last writer
 * wins.
 */
package com.telmera.smartfolio.manager.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.settings.BluetoothBusEvent;
import com.telmera.smartfolio.utils.SettingsUtil;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsManagerBluetooth {
    private static final String TAG = SettingsManagerBluetooth.class.getName();
    private BLReceiver mBlReceiver;
    private Context mContext;
    /**
     * Reads as off until getInitBluetoothStatus or a broadcast sets it.
     */
    private int mBluetoothSatus = BluetoothBusEvent.BLUETOOTH_OFF;
    private static SettingsManagerBluetooth mSettingManagerBluetooth;

    public SettingsManagerBluetooth(Context context) {
        this.mContext = context;
        mBlReceiver = new BLReceiver();
    }

    public static SettingsManagerBluetooth getInstance(Context context){
        if(mSettingManagerBluetooth == null){
            mSettingManagerBluetooth = new SettingsManagerBluetooth(context);
        }
        return mSettingManagerBluetooth;
    }

    // 3: headset connected, 2: enabled without headset, 1: off
    @BluetoothStatus
    public int getInitBluetoothStatus() {
        // The headset check comes first. For example, with Bluetooth enabled and no headset, the
        // first check is false and the second is true, so the result is BLUETOOTH_ON.
        if(SettingsUtil.isBluetoothHeadsetConnected()){
            mBluetoothSatus = BluetoothBusEvent.BLUETOOTH_CONNECTED;
        }else if(SettingsUtil.isBluetoothEnabled() &&
                !SettingsUtil.isBluetoothHeadsetConnected()){
            mBluetoothSatus = BluetoothBusEvent.BLUETOOTH_ON;
        }else{
            mBluetoothSatus = BluetoothBusEvent.BLUETOOTH_OFF;
        }

        return mBluetoothSatus;
    }

    @BluetoothStatus
    public int getmBluetoothSatus() {
        return mBluetoothSatus;
    }

    public void setBluetoothStatus(@BluetoothStatus int satus) {
        LogUtil.d(TAG,"setBluetoothStatus "+satus);
        this.mBluetoothSatus = satus;
    }

    /**
     * The argument is the current status, not the wanted one: ON or CONNECTED turns Bluetooth off,
     * and anything else turns it on. For example, BLUETOOTH_OFF leads to sendBLEvent(true) and
     * then enableBluetooth(true). The tracking event always goes out before the switch.
     */
    public void manualEnableBluetooth(int status) {
        LogUtil.d(TAG,"manualEnableBluetooth "+status);
        if (status == BluetoothBusEvent.BLUETOOTH_ON || status == BluetoothBusEvent.BLUETOOTH_CONNECTED) {
            TrackingHelper.getInstance().sendBLEvent(mContext,false);
            // The stored value is whatever enableBluetooth returns; the receiver may overwrite it
            // later when the broadcast arrives.
            setBluetoothStatus(SettingsUtil.enableBluetooth(false));
        }else {
            TrackingHelper.getInstance().sendBLEvent(mContext,true);
            setBluetoothStatus(SettingsUtil.enableBluetooth(true));
        }
    }

    public void open() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The ACL connect and disconnect actions are given as literal strings next to the
        // adapter-state action.
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        if (mBlReceiver == null) {
            mBlReceiver = new BLReceiver();
        }
        mContext.registerReceiver(mBlReceiver, filter);
    }

    public void close() {
        if (mBlReceiver != null) {
            mContext.unregisterReceiver(mBlReceiver);
            mBlReceiver = null;
        }
    }

    public class BLReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored entirely, whatever their action.
            if (intent.getExtras() != null) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra yields ERROR, which no case matches, so nothing changes.
                    // Intermediate states such as turning on or turning off are ignored in the
                    // same way.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            setBluetoothStatus(BluetoothBusEvent.BLUETOOTH_OFF);
                            EventBus.getDefault().post(new BluetoothBusEvent(BluetoothBusEvent.BLUETOOTH_OFF));
                            break;
                        case BluetoothAdapter.STATE_ON:
                            setBluetoothStatus(BluetoothBusEvent.BLUETOOTH_ON);
                            EventBus.getDefault().post(new BluetoothBusEvent(BluetoothBusEvent.BLUETOOTH_ON));
                            break;
                    }
                }
                // Any ACL link raises the status to CONNECTED, and a disconnect sets it back to ON
                // rather than OFF. Each intent has one action, so at most one of these branches
                // runs.
                if (intent.getAction().equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                    setBluetoothStatus(BluetoothBusEvent.BLUETOOTH_CONNECTED);
                    EventBus.getDefault().post(new BluetoothBusEvent(BluetoothBusEvent.BLUETOOTH_CONNECTED));
                }
                else if(intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
                {
                    setBluetoothStatus(BluetoothBusEvent.BLUETOOTH_ON);
                    EventBus.getDefault().post(new BluetoothBusEvent(BluetoothBusEvent.BLUETOOTH_ON));
                }

            }
        }
    }

}
