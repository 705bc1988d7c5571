/*
 * Turns Bluetooth state broadcasts into starts and stops of BeaconDetectorService. It also offers
 * static helpers that test whether Bluetooth is on and start that service directly.
 */
package com.ce.android.base.app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the beacon detection when Bluetooth comes on and stops it when Bluetooth goes off. */
public class BluetoothAdapterStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra reads as ERROR, which matches neither branch; the turning-on and
        // turning-off states are ignored as well.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            startBeaconDetectorService(context);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            context.stopService(new Intent(context, BeaconDetectorService.class));
        }
    }

    public static boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when the device has no Bluetooth adapter and when Bluetooth is off.
        return adapter != null && adapter.isEnabled();
    }

    public static void startBeaconDetectorService(Context context) {
        context.startService(new Intent(context, BeaconDetectorService.class));
    }
}
