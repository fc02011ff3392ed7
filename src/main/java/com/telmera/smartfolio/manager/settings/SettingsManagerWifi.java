/*
 * Keeps a cached Wi-Fi status code from SettingsUtil (connected, disconnected-scanning, off) and
 * posts every change as a WifiBusEvent on the default EventBus. initWifiStatus, run from
 * onAttachedToWindow, seeds the code from the active network. After open registers the inner
 * receiver, network-state and Wi-Fi-state broadcasts keep the code current until close.
 * manualEnableWifi takes the current status: OFF switches Wi-Fi on, any other code switches it
 * off, and each switch is preceded by a tracking event.
 */
package com.telmera.smartfolio.manager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.settings.WifiBusEvent;
import com.telmera.smartfolio.utils.SettingsUtil;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsManagerWifi {
    private static final String TAG = SettingsManagerWifi.class.getName();
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String WIFI = "WIFI";
    /**
     * This is the Wi-Fi network-state action, whose intent carries a NetworkInfo extra.
     */
    private static final String NETWORK_STATE_CHANGED_ACTION = "android.net.wifi.STATE_CHANGE";

    /**
     * Holds Java's default 0 until initWifiStatus or a broadcast sets it.
     */
    private int mWifiStatus;
    private Context mContext;
    private WifiReceiver mWifiReveiver;
    private static SettingsManagerWifi mSettingManager;

    public SettingsManagerWifi(Context context) {
        this.mContext = context;
        mWifiReveiver = new WifiReceiver();
    }

    public static SettingsManagerWifi getInstance(Context context) {
        if (mSettingManager == null) {
            mSettingManager = new SettingsManagerWifi(context);
        }
        return mSettingManager;
    }

    public int getmWifiStatus() {
        return mWifiStatus;
    }

    public SettingsManagerWifi setmWifiStatus(int status) {
        this.mWifiStatus = status;
        return this;
    }

    /**
     * For example, TYPE_OFF_WIFI_STATUS leads to sendWifiEvent(true) and enableWifi(true), while
     * TYPE_CONNECTED_WIFI_STATUS turns Wi-Fi off.
     */
    public void manualEnableWifi(int  status) {
        if (status == SettingsUtil.TYPE_OFF_WIFI_STATUS) {
            TrackingHelper.getInstance().sendWifiEvent(mContext,true);
            SettingsUtil.enableWifi(mContext,true);
        } else {
            TrackingHelper.getInstance().sendWifiEvent(mContext,false);
            SettingsUtil.enableWifi(mContext,false);
        }
    }

    public void open() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(NETWORK_STATE_CHANGED_ACTION);
        if (mWifiReveiver == null) {
            mWifiReveiver = new WifiReceiver();
        }
        mContext.registerReceiver(mWifiReveiver, filter);
    }

    public void close() {
        if (mWifiReveiver != null) {
            mContext.unregisterReceiver(mWifiReveiver);
            mWifiReveiver = null;
        }
    }

    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored.
            if (intent.getExtras() != null) {
                LogUtil.d(TAG,"[WifiReceiver.onReceive]");
                if (intent.getAction().equals(NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only CONNECTED and DISCONNECTED are mapped; states such as CONNECTING change
                    // nothing and post nothing.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        setmWifiStatus(SettingsUtil.TYPE_CONNECTED_WIFI_STATUS);
                        EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
                    }
                    if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        setmWifiStatus(SettingsUtil.TYPE_DECONNECTED_SCANNING_WIFI_STATUS);
                        EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
                    }
                }
                // This check runs for both actions. A network-state intent normally lacks the
                // Wi-Fi-state extra, so it reads UNKNOWN and is skipped. Only DISABLED is mapped
                // here; Wi-Fi coming back on is reported through a later CONNECTED or DISCONNECTED
                // network state.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    setmWifiStatus(SettingsUtil.TYPE_OFF_WIFI_STATUS);
                    EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
                }
            }
        }
    }
    public void onAttachedToWindow() {
        // Seeding happens only here; open by itself posts nothing until a broadcast arrives.
        initWifiStatus();
    }

    private void initWifiStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, the status is left as it was and nothing is posted. An active
        // non-Wi-Fi network, such as mobile data, is reported as OFF.
        if (wifiNetworkInfo != null) {
            if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    setmWifiStatus(SettingsUtil.TYPE_CONNECTED_WIFI_STATUS);
                    EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
                }
                if (wifiNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    setmWifiStatus(SettingsUtil.TYPE_DECONNECTED_SCANNING_WIFI_STATUS);
                    EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
                }
            } else {
                setmWifiStatus(SettingsUtil.TYPE_OFF_WIFI_STATUS);
                EventBus.getDefault().post(new WifiBusEvent(getmWifiStatus()));
            }
        }
    }
}
