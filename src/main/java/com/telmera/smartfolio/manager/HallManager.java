/*
 * Reports the hall (cover) sensor as a three-state HallState. The public isHallActive ignores its
 * context and reads the first line of a system file. A line of "0" gives On; any other line,
 * including null for an empty file, gives Off. An IOException gives NotAvailable after being
 * reported to TrackingHelper.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;

import com.telmera.smartfolio.receiver.HallReceiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HallManager {

    public static HallState isHallActive(Context context){
        return isHallActiveSystemFile();
    }

    /**
     * Maps HallReceiver's stored status: Open becomes On, Close becomes Off, and anything else,
     * including null, becomes NotAvailable.
     */
    private static HallState isHallActiveSharerPreferences(Context context) {
        HallReceiver.HallStatus hallStatus = HallReceiver.getHallState(context);

        if(hallStatus == HallReceiver.HallStatus.Open){
            return HallState.On;
        }else if(hallStatus == HallReceiver.HallStatus.Close){
            return HallState.Off;
        }
        return HallState.NotAvailable;

    }

    private static HallState isHallActiveSystemFile(){
        HallState hallState = HallState.Off;
        try {


            // A 128-character buffer is enough because only the first line is read.
            BufferedReader systemFileReader = new BufferedReader(new FileReader("sys/bus/platform/drivers/hall/hall_state"), 128);

            String fileStatus = systemFileReader.readLine();
            systemFileReader.close();
            // "0" means the hall is active

            if("0".equals(fileStatus)){
                hallState = HallState.On;
            }else{
                hallState = HallState.Off;
            }


        } catch (IOException io) {
            TrackingHelper.logException(io);
            // This includes a missing file, since FileNotFoundException is an IOException, so
            // devices without that driver report NotAvailable.
            hallState = HallState.NotAvailable;
        }

        return hallState;
    }


    public enum HallState {
        On,
        Off,
        NotAvailable
    }


}
