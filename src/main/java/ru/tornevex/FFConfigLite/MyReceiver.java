package ru.tornevex.FFConfigLite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * Registered by MainActivity for USB detach: clears the connection state and closes the USB link.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            AppState.connected = false;
            AppState.usbConnected = false;
            if (AppState.serialPort != null) {
                AppState.serialPort.close();
            }
        }
    }
}
