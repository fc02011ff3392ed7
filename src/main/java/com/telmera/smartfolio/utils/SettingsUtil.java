/*
 * Reads and changes device settings: connectivity type, Wi-Fi, Bluetooth, flashlight, airplane
 * mode and location mode, plus a helper that turns a boolean into ON or OFF text. All methods are
 * static and look up the system service or settings resolver they need on each call. The torch
 * path has several steps: enableTorch checks for a flash and probes the camera, then sends a
 * tracking event. After that, activeFlash switches the torch on the first camera id and posts a
 * TorchEventBus on the default EventBus.
 */
package com.telmera.smartfolio.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.settings.TorchEventBus;

import org.greenrobot.eventbus.EventBus;

public class SettingsUtil {

    private static final String TAG = SettingsUtil.class.getSimpleName();
    public static final String SETTIN_PLANE = "AirplaneMode";
    public static final String SETTING_BL = "Bluetooth";
    public static final String SETTING_WIFI = "Wifi";
    public static final String SETTIN_TORCH= "Torch";
    public static int TYPE_NOT_CONNECTED = 0;
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_CONNECTED_WIFI_STATUS= 0;
    public static int TYPE_DECONNECTED_SCANNING_WIFI_STATUS= 1;
    public static int TYPE_OFF_WIFI_STATUS = 2;
    private static String beforeEnable;

    /**
     * Maps the active network to TYPE_WIFI (1) or TYPE_MOBILE (2). No network, or any other
     * network type, gives TYPE_NOT_CONNECTED (0).
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static void enableWifi(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * Returns 1 only when disabling an enabled adapter succeeds. Every other path, including a
     * request to enable, returns 2.
     */
    public static int enableBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            if(bluetoothAdapter.enable() == true){
                return 2;
            }
            return 2;
        } else if (!enable && isEnabled) {
            if(bluetoothAdapter.disable() == true){
                return 1;
            }else{
                return 2;
            }
        }
        return 2;
    }

    /**
     * A null adapter, meaning the device has no Bluetooth, reads as disabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * True only when Bluetooth is on and the headset profile reports STATE_CONNECTED.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return  (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED);
    }

    @SuppressLint("NewApi")
    public static void enableTorch(Context context, boolean enable) {
        // Does nothing when there is no flash or when another client holds the camera. The
        // tracking event is sent only after both checks pass, and before the torch is switched.
        if (!hasCameraFeature(context)) {
            return;
        }
        if (isCameraInUse(context)) {
           return;
        }
        TrackingHelper.getInstance().sendTorchEvent(context, enable);
        activeFlash(context, enable, currCameraManager(context));
    }

    private static void activeFlash(Context context, boolean enable,  CameraManager cameraManager) {
        try {
            // A null manager is replaced with the CAMERA_SERVICE taken from the application
            // context.
            if (cameraManager == null) {
                cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
             }
            String cameraId = null;
            String[] camerasList;
            camerasList = cameraManager.getCameraIdList();
            if (camerasList != null) {
                if (camerasList.length > 0) {
                    // Only the first camera id is used. With an empty list, cameraId stays null
                    // and nothing is switched.
                    cameraId = camerasList[0];
                }
            }
            // setTorchMode exists from API 23, so older releases skip the switch silently.
            // TorchEventBus is posted only after setTorchMode returns without throwing, and it
            // carries the requested state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraId != null) {
                    cameraManager.setTorchMode(cameraId, enable);
                    EventBus.getDefault().post(new TorchEventBus(enable));
                }
            }
        } catch (Exception e) {
            // Camera access errors end up here, and in that case no event is posted.
            TrackingHelper.logException(e);
        }
    }

    public static CameraManager currCameraManager(Context context) {
        return null;
    }

    public static boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static boolean isCameraInUse(Context context) {
        Camera mCamera;
        try {
            mCamera = Camera.open();
            if(mCamera == null) {
                return true;
            }
        } catch (Throwable e) {
            return true;
        }
        mCamera.release();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        boolean isOn;
        // Airplane mode lives in Settings.Global from API 17, and older releases read the same key
        // from Settings.System. A stored 1 means on; any other value, or a missing one, means off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isOn =  Settings.Global.getInt(context.getContentResolver(),
                     Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        } else {
            isOn =  Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }
        return isOn;

    }

    /**
     * Writes the global flag first, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with extra state
     * set to enable. The order means receivers that read the setting see the new value.
     */
    public static void enableAirplaneMode(Context context, boolean enable) {
        Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enable);
        context.sendBroadcast(intent);
       }

    /**
     * Returns the LOCATION_MODE value, or -1 when the setting is missing. -1 matches no
     * LOCATION_MODE constant.
     */
    public static int getLocationMode(Context context) {
        try {
                return Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            }   catch (Settings.SettingNotFoundException e) {
                TrackingHelper.logException(e);
            }
        return -1;
    }

    public static void turnGPSOn(Context context){
        // Any mode other than high accuracy (3), including -1, is overwritten with
        // LOCATION_MODE_HIGH_ACCURACY.
        if (getLocationMode(context) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                Settings.Secure.putInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }

    public static void turnGPSOff(Context context){
        // Off (0) and battery saving (2) are left alone, while sensors only (1), high accuracy (3)
        // or -1 are set to LOCATION_MODE_OFF. The mode is read once for each comparison.
        if (getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF &&
                getLocationMode(context) != Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                Settings.Secure.putInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    public static String fromStatustoString(boolean status){
      if(status == true){
          return "ON";
      }
      return "OFF";
    }
}
