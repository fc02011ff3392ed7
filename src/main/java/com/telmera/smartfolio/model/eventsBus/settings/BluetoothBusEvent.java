/*
 * An event carrying an integer Bluetooth status meant to hold one of the three public codes,
 * though the constructor and the chainable setStatus store whatever int they get.
 */
package com.telmera.smartfolio.model.eventsBus.settings;

public class BluetoothBusEvent {

    public static final int BLUETOOTH_OFF = 1;
    public static final int BLUETOOTH_ON = 2;
    public static final int BLUETOOTH_CONNECTED = 3;
    /**
     * Holds one of the BLUETOOTH_* codes, 1 to 3.
     */
    private int status;

    public BluetoothBusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public BluetoothBusEvent setStatus(int status) {
        this.status = status;
        return this;
    }
}
