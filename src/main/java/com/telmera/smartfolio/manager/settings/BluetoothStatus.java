package com.telmera.smartfolio.manager.settings;

import android.support.annotation.IntDef;

import com.telmera.smartfolio.model.eventsBus.settings.BluetoothBusEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Bluetooth states shared with BluetoothBusEvent: 1 off, 2 on, 3 headset connected.
 */
@IntDef({BluetoothBusEvent.BLUETOOTH_OFF, BluetoothBusEvent.BLUETOOTH_ON, BluetoothBusEvent.BLUETOOTH_CONNECTED})
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothStatus {
}
