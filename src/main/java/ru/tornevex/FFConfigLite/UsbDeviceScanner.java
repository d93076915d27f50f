/*
 * Scans the attached USB devices for four vendor ids and opens each match as a serial port whose
 * incoming text is collected into responses. For a match it asks for permission and closes any
 * previous connection. Only if permission is already held does it open and configure the port,
 * start reading, and launch KeepAliveThread and SerialCommandThread. UiUpdater gets status 1 when
 * the map is empty, when a port does not open, or when the last device is unsupported and no
 * earlier one matched. Connection state lives in AppState, shared with the threads started here.
 */
package ru.tornevex.FFConfigLite;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

public class UsbDeviceScanner extends Thread {
    Context context;
    Handler handler;
    public UsbDevice device;
    HashMap<String, UsbDevice> devices;
    /**
     * The read callback writes chunk and buffer, which persist between callbacks, so partial data
     * waits until a ">" completes a response.
     */
    String chunk = "";
    String buffer = "";
    int status;

    public UsbDeviceScanner(Context context, HashMap<String, UsbDevice> devices, Handler handler) {
        this.context = context;
        this.devices = devices;
        this.handler = handler;
    }

    @Override
    public void run() {
        Iterator<UsbDevice> deviceIterator = devices.values().iterator();
        boolean supported = false;
        // An empty map posts status 1, and the loop below does not run.
        if (devices.isEmpty()) {
            status = 1;
            handler.post(new UiUpdater(status));
        }
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            int deviceVID = device.getVendorId();
            if (AppState.debugEnabled){
                System.out.println("deviceVID=" + deviceVID);
                AppState.log("deviceVID=" + deviceVID);
            }
            boolean VendorId4292 = deviceVID == 4292;	//CP210
            boolean VendorId1659 = deviceVID == 1659;	//PL2303
            boolean VendorId1027 = deviceVID == 1027;	//FT232
            boolean VendorId6790 = deviceVID == 6790;	//CH340

            if (VendorId1027 | VendorId4292 | VendorId1659 | VendorId6790) {
                supported = true;
                // requestPermission does not block; the answer arrives later as a broadcast. On a
                // first request, hasPermission below can still be false, and then this pass
                // connects nothing.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("ru.exampledev.FFConfig.USB_PERMISSION"), 0);
                AppState.usbManager.requestPermission(device, mPermissionIntent);
                // Any open connection is closed and connected cleared before a new one opens. With
                // two supported devices attached, the later one replaces the earlier.
                if (AppState.usbConnection != null){
                    AppState.usbConnection.close();
                    AppState.connected = false;
                    try { Thread.sleep(100); } catch (InterruptedException e) {e.printStackTrace();}
                }
                if (AppState.usbManager.hasPermission(device)) {
                    UsbSerialInterface.UsbReadCallback cb = new UsbSerialInterface.UsbReadCallback() {
                        @Override
                        public void onReceivedData(byte[] data) {
                            try { chunk = new String(data, "UTF-8");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
                            // Only non-empty chunks are appended, so buffer has at least one
                            // character when its last character is taken.
                            if (chunk.length()>0) {
                                buffer = buffer+chunk;
                                int endIndex = buffer.length();
                                String bufferEnd = buffer.substring(endIndex - 1, buffer.length());
                                // ">" marks the end of a response
                                if (bufferEnd.equals(">")) {
                                    // replace removes every ">" in the buffer, not only the final
                                    // one, and trim drops surrounding whitespace. For example, "AB
                                    // CD\r\r>" becomes "AB CD".
                                    buffer = buffer.replace(">","");
                                    buffer = buffer.trim();
                                    AppState.busy = true;
                                    // Cleared before the parser starts, which may set it again.
                                    AppState.commandPending = false;
                                    new ObdResponseThread(buffer,handler).start();
                                    if (AppState.debugEnabled){
                                        System.out.println("<="+buffer);
                                        AppState.log("<="+buffer);
                                    }
                                    // Both are emptied after the hand-off, so the next response
                                    // starts from nothing.
                                    buffer="";
                                    chunk="";
                                }
                            }
                        }
                    };
                    AppState.usbConnection = AppState.usbManager.openDevice(device);
                    AppState.serialPort = UsbSerialDevice.createUsbSerialDevice(device, AppState.usbConnection);
                    if (AppState.serialPort!= null && AppState.serialPort.open()) {
                        // 38400 baud, 8 data bits, 1 stop bit, no parity, no flow control
                        AppState.serialPort.setBaudRate(38400);
                        AppState.serialPort.setDataBits(8);
                        AppState.serialPort.setStopBits(1);
                        AppState.serialPort.setParity(0);
                        AppState.serialPort.setFlowControl(0);
                        // Registers cb, which then runs for each block of incoming bytes.
                        AppState.serialPort.read(cb);
                        AppState.connected = true;
                        AppState.usbConnected = true;
                        new KeepAliveThread(handler).start();
                        status = 0;
                        // SerialCommandThread gets status 0 and this handler, as it does in
                        // WifiConnectThread after a socket connects.
                        new SerialCommandThread(status,handler).start();
                    } else {
                        // A port that does not open is nothing usable.
                        status = 1;
                        handler.post(new UiUpdater(status));
                    }
                }else{ if (AppState.debugEnabled) {System.out.println("Нет доступа к ELM"); AppState.log("Нет доступа к ELM");} }
            } else if (!supported & !deviceIterator.hasNext()) {
                // Status 1 only once, for the last device, and only when none before it matched.
                status = 1;
                handler.post(new UiUpdater(status));
            }
        }
    }
}
