/*
 * Callback for Bluetooth device connect and disconnect events and for the SCO link coming up or
 * going down.
 */
package com.garvetor.android.soundsystem.business;

public interface BluetoothConnectionCallback {

    void onBluetoothDeviceConnected();

    void onBluetoothSCOConnected();

    void onBluetoothSCODisconnected();

    void onBluetoothDeviceDisconnected();
}
