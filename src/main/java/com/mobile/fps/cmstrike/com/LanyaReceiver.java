/*
 * Keeps the name of the most recently connected Bluetooth device in a static field. The field is
 * set on ACL connected and cleared on ACL disconnected, and both static queries answer from it.
 * Any device counts, not only gamepads. The state lives only in this process, so after a restart
 * it is empty until the next connect event.
 */
package com.mobile.fps.cmstrike.com;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaveren.mellevo.baseapi.utils.L;

/**
 * Tracks Bluetooth connections (ACL connected / disconnected) so the game can ask whether a
 * gamepad is linked and what it is called.
 */
public class LanyaReceiver extends BroadcastReceiver {
    /**
     * null means no link. A connected device whose name cannot be read is stored as "" or "null",
     * and it still counts as linked.
     */
    private static String linkedName = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String name = "";
        try {
            name = device == null ? "" : String.valueOf(device.getName());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            linkedName = name;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            // Any disconnect clears the state, even when it comes from a device other than the one
            // recorded.
            linkedName = null;
        }
        L.d("Bluetooth " + intent.getAction() + " " + name);
    }

    public static boolean IsLinkBluetoothHandle(Context context) {
        return linkedName != null;
    }

    public static String getBluetoothName(Context context) {
        return linkedName == null ? "" : linkedName;
    }
}
