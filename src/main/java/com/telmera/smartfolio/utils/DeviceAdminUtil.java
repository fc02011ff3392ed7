/*
 * Wraps the power, keyguard and device policy services to turn the screen on and off, lock it,
 * read timeouts, and grant or revoke the app's device administrator role. One shared instance
 * keeps the context and receiver class from the first getInstance call, and those two build every
 * ComponentName used here. Framework methods called by name go through the reflective invoke
 * helper. That helper logs failures through TrackingHelper and returns null, so callers learn the
 * outcome by querying the system afterwards rather than from exceptions.
 */
package com.telmera.smartfolio.utils;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.utils.LogUtil;

import java.lang.reflect.Method;

public class DeviceAdminUtil {


    private static DeviceAdminUtil instance;
    private static final String TAG = DeviceAdminUtil.class.getName();

    private Context mContext;
    private Class mClassDeviceAdminReceiver;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager mKeyguardManager;
    private PowerManager mPowerManager;

    private DeviceAdminUtil(Context context, Class classReceiver) {
        mContext = context;
        mClassDeviceAdminReceiver = classReceiver;
        mKeyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Creates the shared instance lazily. Once it exists, later context and receiver arguments are
     * ignored, and the first caller's context stays referenced by the static field.
     */
    public static DeviceAdminUtil getInstance(Context context, Class classReceiver) {
        if (instance == null) {
            instance = new DeviceAdminUtil(context, classReceiver);
        }
        return instance;
    }

    /**
     * Needs API 23. Returns true when a PIN, pattern or password secures the device.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }

    public boolean activateDeviceAdministrator() {
        DevicePolicyManager dpm =
                (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName me = new ComponentName(mContext, mClassDeviceAdminReceiver);
        try {
            // setActiveAdmin is called by name, and invoke logs any failure instead of throwing.
            // The return value therefore comes from isAdminActive, checked afterwards.
            invoke(dpm, "setActiveAdmin", new Class[]{ComponentName.class, boolean.class},
                    new Object[]{me, true});
        } catch (RuntimeException e) {
            TrackingHelper.logException(e);
            Log.w(TAG, "Exception trying to activate admin " + me, e);
        }
        return dpm.isAdminActive(me);
    }

    /**
     * Success means the admin is no longer active, hence the negated check. A receiver that was
     * already inactive also yields true.
     */
    public boolean removeDeviceAdministrator() {
        DevicePolicyManager dpm =
                (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName me = new ComponentName(mContext, mClassDeviceAdminReceiver);
        try {
            invoke(dpm, "removeActiveAdmin", new Class[]{ComponentName.class},
                    new Object[]{me});
        } catch (RuntimeException e) {
            TrackingHelper.logException(e);
            Log.w(TAG, "Exception trying to remove admin " + me, e);
        }
        return !dpm.isAdminActive(me);
    }


    /**
     * Returns the system screen-off timeout in milliseconds, or 0 when the setting is absent; the
     * exception is logged.
     */
    public int getScreenOffTime() {
        int screenOffTimeout = 0;
        try {
            screenOffTimeout = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            TrackingHelper.logException(e);
        }
        return screenOffTimeout;
    }

    public void turnOnScreen() {
        try {
            // ACQUIRE_CAUSES_WAKEUP makes the acquire switch the screen on. Releasing at once
            // hands control back to the normal screen timeout instead of holding the screen on.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire();
            mWakeLock.release();
            LogUtil.d(TAG,"Turn ON Screen.");
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void turnOffScreen() {
        try {
            // goToSleep takes an uptime timestamp, so passing the current uptime asks for
            // immediate sleep.
            invoke(mPowerManager, "goToSleep", new Class[]{long.class},
                    new Object[]{SystemClock.uptimeMillis()});
            LogUtil.d(TAG,"Turn OFF Screen.");
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }

    private Object invoke(String className, String methodName, Class[] argsClass, Object[] args) {
        Object result = null;
        try {
            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName, argsClass);
            method.setAccessible(true);
            result = method.invoke(null, args);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return result;
    }

    /**
     * Looks up a public method on the runtime class of object, matching argsClass exactly, and
     * calls it with args. Any lookup or invocation error is logged and null is returned, so a void
     * target and a failure look the same to the caller.
     */
    private Object invoke(Object object, String methodName, Class[] argsClass, Object[] args) {
        Object result = null;
        try {
            Method method = object.getClass().getMethod(methodName, argsClass);
            method.setAccessible(true);
            result = method.invoke(object, args);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return result;
    }

    public long getLockScreenTimeout() {
        long timeout = 0;
        try {
            // Reads the secure setting lock_screen_lock_after_timeout, or 0 when it is absent.
            timeout = Settings.Secure.getLong(mContext.getContentResolver(), "lock_screen_lock_after_timeout", 0);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return timeout;
    }

    public void lockScreen() {
        try {
            // Locks only when the keyguard is secured. lockNow needs an active admin, such as one
            // granted by activateDeviceAdministrator; without one it throws a SecurityException,
            // which is caught and logged here.
            if (mKeyguardManager.isKeyguardSecure()) {
                DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
                dpm.lockNow();
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }


}
