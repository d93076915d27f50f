/*
 * A small stand-in for the UsbSerial library (package com.felhr.usbserial), not the library itself.
 * It holds only the members the app calls, written from the app's calls: it opens the device's
 * bulk IN/OUT endpoints through UsbDeviceConnection, sets the line with a plain CDC
 * SET_LINE_CODING request, writes with bulk transfers, and hands what it reads to the callback.
 * It speaks no chip-specific protocol (CP210x, PL2303, FTDI, CH340 set-up is not done here).
 */
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

public class UsbSerialDevice {
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQTYPE_HOST_TO_INTERFACE = 0x21;
    private static final int TIMEOUT = 1000;

    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    private int baudRate = 9600;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;
    private int flowControl = 0;

    private volatile boolean reading;
    private Thread readThread;

    private UsbSerialDevice(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    /**
     * Picks the first interface of the device that has a bulk IN and a bulk OUT endpoint and
     * claims it. Gives null when there is no connection (openDevice failed).
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null) return null;
        UsbSerialDevice port = new UsbSerialDevice(connection);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    if (in == null) in = ep;
                } else if (out == null) {
                    out = ep;
                }
            }
            if (in != null && out != null) {
                connection.claimInterface(intf, true);
                port.usbInterface = intf;
                port.inEndpoint = in;
                port.outEndpoint = out;
                break;
            }
        }
        return port;
    }

    /** True when the bulk endpoints were found. */
    public boolean open() {
        return inEndpoint != null && outEndpoint != null;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        sendLineCoding();
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        sendLineCoding();
    }

    /** 1 = one stop bit, 2 = two, 3 = one and a half. */
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        sendLineCoding();
    }

    /** 0 = none, 1 = odd, 2 = even, 3 = mark, 4 = space (the CDC numbering). */
    public void setParity(int parity) {
        this.parity = parity;
        sendLineCoding();
    }

    /** Kept only: a CDC line coding carries no flow control. */
    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    /**
     * Starts a daemon thread that reads the bulk IN endpoint and hands each chunk to the callback.
     */
    public void read(final UsbSerialInterface.UsbReadCallback callback) {
        reading = true;
        readThread = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                while (reading) {
                    int n = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 100);
                    if (n > 0 && reading) callback.onReceivedData(Arrays.copyOf(buffer, n));
                }
            }
        };
        readThread.setDaemon(true);
        readThread.start();
    }

    public void write(byte[] data) {
        connection.bulkTransfer(outEndpoint, data, data.length, TIMEOUT);
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() {
        reading = false;
        if (readThread != null) {
            try {
                readThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (usbInterface != null) connection.releaseInterface(usbInterface);
        connection.close();
    }

    private void sendLineCoding() {
        int charFormat = stopBits == 1 ? 0 : stopBits == 2 ? 2 : 1;
        byte[] lineCoding = {
                (byte) (baudRate & 0xff),
                (byte) ((baudRate >> 8) & 0xff),
                (byte) ((baudRate >> 16) & 0xff),
                (byte) ((baudRate >> 24) & 0xff),
                (byte) charFormat,
                (byte) parity,
                (byte) dataBits
        };
        connection.controlTransfer(REQTYPE_HOST_TO_INTERFACE, SET_LINE_CODING, 0, usbInterface.getId(),
                lineCoding, lineCoding.length, TIMEOUT);
    }
}
