/*
 * Caches whether GPS location is on and broadcasts changes on the default EventBus. onGpsStatus
 * seeds the flag from the system location mode. The static receiver, registered by open and
 * removed by close, overwrites the flag from provider-change broadcasts through the singleton.
 * manualEnableGps sends a tracking event and asks SettingsUtil to switch GPS; the flag is then
 * updated by the next broadcast, not here.
 */
package com.telmera.smartfolio.manager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.settings.GpsEventBus;
import com.telmera.smartfolio.utils.SettingsUtil;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsManagerGps {

    private static final String TAG = SettingsManagerGps.class.getName();
    private Context mContext;
    private static SettingsManagerGps mSettingsManagerGps;
    private boolean mGpsStatus = false;
    /**
     * Unlike the other settings managers, the receiver is created lazily in open rather than in
     * the constructor.
     */
    private GpsReceiver gpsReceiver;

    public SettingsManagerGps(Context context) {
        this.mContext = context;
    }

    public static SettingsManagerGps getInstance(Context context) {
        if (mSettingsManagerGps == null) {
            mSettingsManagerGps = new SettingsManagerGps(context);
        }
        return mSettingsManagerGps;
    }


    /**
     * This can only raise the status. Once mGpsStatus is true it stays true here, and only
     * setGpsStatus clears it, for example from the receiver. High-accuracy mode sets it true.
     */
    public void onGpsStatus() {

        setGpsStatus(mGpsStatus || SettingsUtil.getLocationMode(mContext) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    public boolean ismGpsStatus() {
        return mGpsStatus;
    }

    public void setGpsStatus(boolean status) {
        this.mGpsStatus = status;
    }

    /**
     * The tracking event is sent first in every case; the switch itself is skipped when the
     * context is null.
     */
    public void manualEnableGps(boolean enable) {
        TrackingHelper.getInstance().sendLocationEvent(mContext,enable);
        if (enable && mContext != null) {
            LogUtil.d(TAG, "TurnOnGPS");
            SettingsUtil.turnGPSOn(mContext);
        }
        if (!enable && mContext != null) {
            LogUtil.d(TAG, "TuronOffGPS");
            SettingsUtil.turnGPSOff(mContext);
            SettingsUtil.turnGPSOff(mContext);
        }
    }

    /**
     * Being static, it has no link to an outer instance, so it reaches the flag through
     * getInstance(context); if no instance exists yet, that call creates one from the receiver's
     * context.
     */
    public static class GpsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Reads the GPS provider directly instead of intent extras, so location that is on
                // through the network provider only counts as off.
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // The flag is stored before the event is posted, so subscribers reading
                // ismGpsStatus see the new value.
                SettingsManagerGps.getInstance(context).setGpsStatus(gpsEnabled);
                EventBus.getDefault().post(new GpsEventBus(gpsEnabled));
            }
        }
    }

    public void open() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (gpsReceiver == null) {
            gpsReceiver = new GpsReceiver();
        }
        mContext.registerReceiver(gpsReceiver, filter);
    }

    public void close() {
        if (gpsReceiver != null) {
            mContext.unregisterReceiver(gpsReceiver);
            gpsReceiver = null;
        }

    }
}
