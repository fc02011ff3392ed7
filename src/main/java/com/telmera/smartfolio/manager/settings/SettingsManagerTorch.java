/*
 * Holds a torch on/off flag, switches the torch through SettingsUtil and refuses to turn it on
 * when the battery is low. getInstance builds the singleton and registers a camera torch callback
 * once, so the flag follows system torch changes as well as this class's own calls.
 * manualEnableTorch is the only path that changes the hardware. A request to turn on at 20 percent
 * battery or below posts a LowBatteryEventBus instead.
 */
package com.telmera.smartfolio.manager.settings;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.telmera.smartfolio.manager.BatteryManager;
import com.telmera.smartfolio.model.eventsBus.settings.LowBatteryEventBus;
import com.telmera.smartfolio.utils.SettingsUtil;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsManagerTorch {

    private Context mContext;
    private boolean mTorchStatus = false;
    private static SettingsManagerTorch mSettingManagerTorch;

    private  static final String TAG= SettingsManagerTorch.class.getName();
    /**
     * The battery level must be strictly greater than this: 21 allows the torch, 20 refuses it.
     */
    private static final  int THRESHOLD_BATTERY_LEVEL = 20;
    public SettingsManagerTorch(Context context) {
        this.mContext = context;
    }

    public static SettingsManagerTorch getInstance(Context context){
        if(mSettingManagerTorch == null){
            mSettingManagerTorch = new SettingsManagerTorch(context);
            // The callback is registered only when the singleton is first built, so an instance
            // made with the public constructor gets none.
            mSettingManagerTorch.registerTorchCallback();
        }
        return mSettingManagerTorch;
    }

    public boolean getTorcjStatus() {
        return mTorchStatus;
    }

    private void setTorchStatus(boolean status) {
        this.mTorchStatus = status;
    }

    /**
     * Turning on is refused at low battery: the torch is left off and a low-battery event is
     * posted instead. Turning off is never refused. The status is set before the hardware call.
     * The torch callback also updates it when the system reports a change.
     */
    public void manualEnableTorch(boolean enable) {
        if(!enable || isTorchAvailable()){
            setTorchStatus(enable);
            SettingsUtil.enableTorch(mContext, enable);
        }else{
            EventBus.getDefault().post(new LowBatteryEventBus(true));
        }
    }
    private boolean isTorchAvailable(){
        // Uses the level BatteryManager currently reports; this class does not query the battery
        // itself.
        return BatteryManager.getInstance().getBattery() > THRESHOLD_BATTERY_LEVEL;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void registerTorchCallback(){

        CameraManager cameraManager = (CameraManager) mContext.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        // With a null handler, the callback runs on the looper of the thread that registers it.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                super.onTorchModeChanged(cameraId, enabled);
                LogUtil.d(TAG,"onTorchModeChanged " + enabled);
                // A torch change on any camera ID updates this single flag.
                setTorchStatus(enabled);
            }
        },null);
    }



}
