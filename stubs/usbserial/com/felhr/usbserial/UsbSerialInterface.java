/*
 * A small stand-in for the UsbSerial library (package com.felhr.usbserial), not the library itself.
 * It holds only what the app calls, written from the app's calls: the read callback that
 * UsbDeviceScanner hands to UsbSerialDevice.read.
 */
package com.felhr.usbserial;

public interface UsbSerialInterface {

    /** Receives each chunk of bytes read from the device. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
