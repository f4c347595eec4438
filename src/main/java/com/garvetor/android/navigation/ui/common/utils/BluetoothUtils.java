/*
 * Static helpers that act on device hardware through platform calls, two of them reached by
 * reflection. One removes the bond of a single paired Bluetooth device. The other forces media
 * output through the phone speaker or releases that setting. The two share no state, and
 * reflection failures are printed or logged rather than thrown to the caller.
 */
package com.garvetor.android.navigation.ui.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

/**
 * Utility class for Bluetooth functionnalities
 *
 */
public final class BluetoothUtils {

    private static final String TAG = "BluetoothUtils";

    /**
     * Unpairs the first bonded Bluetooth device, if any
     */
    public static void deactivateConnectedDevice()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // The bonded set is checked for null and emptiness before iterating. At most one device is
        // unpaired per call, and which one depends on the set's iteration order, since a Set gives
        // no ordering guarantee.
        if (pairedDevices != null && pairedDevices.size() != 0)
        {
            Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
            if (iterator.hasNext())
            {
                BluetoothDevice bluetoothDevice = iterator.next();
                unpairDevice(bluetoothDevice);
            }
        }
    }

    private static void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is looked up by name at run time and called with no arguments. Any
            // failure, including a missing method, is caught and printed rather than propagated.
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private static final int FORCE_NONE = 0;
    private static final int FORCE_SPEAKER = 1;
    private static final int MEDIA = 1;
    private static final String AudioSystem_CLASS_NAME = "android.media.AudioSystem";
    private static final String FORCE_METHOD_NAME = "setForceUse";

    public static void enablePhoneSpeaker(boolean enable) {
        try {
            Class<?> audioSystemClass = Class.forName(AudioSystem_CLASS_NAME);
            // Only the four checked reflection exceptions are caught below, so a runtime exception
            // such as a SecurityException still reaches the caller.
            Method setForceUse = audioSystemClass.getMethod(FORCE_METHOD_NAME, Integer.TYPE, Integer.TYPE);
            if (enable) {
                // Enabling passes MEDIA with FORCE_SPEAKER, and disabling passes MEDIA with
                // FORCE_NONE. The target method is static, so invoke receives a null receiver.
                setForceUse.invoke(null, MEDIA, FORCE_SPEAKER);
            } else {
                setForceUse.invoke(null, MEDIA, FORCE_NONE);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException - " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException - " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException - " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException - " + e.getMessage());
        }
    }
}
