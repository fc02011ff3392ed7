/*
 * Reads the default proximity sensor and keeps one flag saying whether something is close, which
 * isProximitySensorClose returns. getInstance builds a single shared instance. Its constructor
 * looks up the sensor and registers a listener at the fastest rate, and each reading updates the
 * flag. On a device with no proximity sensor, the flag is set to true and stays true.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.telmera.utils.LogUtil;

/**
 * Manages Proximity sensor
 */

public class ProximityManager {
    private static ProximityManager mProximityManager;
    private static final String TAG = ProximityManager.class.getSimpleName();
    private Context mContext;
    private SensorManager mSensorManager;
    private boolean mProximitySensorClosed = false;
    private Sensor mProximitySensor;

    private ProximityManager(Context context) {
        // The context is stored as given, so the static instance keeps whatever context the first
        // caller passes.
        mContext = context;
        initProximitySensor();
    }

    /**
     * Not synchronized, and later context arguments are ignored.
     */
    public static ProximityManager getInstance(Context context) {
        if (mProximityManager == null) {
            mProximityManager = new ProximityManager(context);
        }
        return mProximityManager;
    }

    private void initProximitySensor() {

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (mProximitySensor == null) {
            LogUtil.e(TAG, "Proximity sensor is not present!");
            // No listener is registered in this branch, so nothing later changes the flag and
            // isProximitySensorClose always returns true.
            mProximitySensorClosed = true;

        } else {
            LogUtil.d(TAG, "Sensor present with name: " + mProximitySensor.getName());
            LogUtil.d(TAG, "Maximum Range: " + mProximitySensor.getMaximumRange());

            // No reference to the listener is kept, so it stays registered for as long as the
            // instance exists.
            mSensorManager.registerListener (new SensorEventListener() {
                @Override
                public void onSensorChanged (SensorEvent event) {
                    if (event.sensor.getType () == Sensor.TYPE_PROXIMITY) {
                        // An event with no values counts as not close.
                        if (event.values != null && event.values.length > 0) {
                            Log.d (TAG, "Proximity Sensor Reading:" + event.values[0]);

                            // A distance below the sensor's maximum range counts as close, so a
                            // sensor that reports 0 or a small nonzero value when near is read the
                            // same. openFolio and closeFolio set the same flag again to the same value.
                            if (event.values[0] < mProximitySensor.getMaximumRange()) {

                                // With a maximum range of 5, a reading of 0 lands here, while a
                                // reading of 5 goes to the else branch.
                                mProximitySensorClosed = true;
                                openFolio ();

                            } else {
                                mProximitySensorClosed = false;
                                closeFolio ();
                            }
                        }
                        else mProximitySensorClosed = false;
                    }
                }

                @Override
                public void onAccuracyChanged (Sensor sensor, int accuracy) {

                }
            }, mProximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    private void openFolio() {
        this.mProximitySensorClosed = true;
    }

    private void closeFolio() {
        this.mProximitySensorClosed = false;
    }

    public boolean isProximitySensorClose() {
        return this.mProximitySensorClosed;
    }

}
