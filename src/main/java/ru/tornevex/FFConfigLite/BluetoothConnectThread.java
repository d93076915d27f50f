/*
 * Opens a Bluetooth RFCOMM link to the device at a given address on a background thread. It keeps
 * the socket and its two streams in shared AppState fields, and once connected starts a reader
 * thread, a keep-alive thread and a serial command thread. The first attempt uses a service-record
 * socket with the SPP UUID. If that throws IOException, it closes that socket and tries a socket
 * on channel 1, created by reflection. If that attempt fails too, it either posts UiUpdater(1)
 * after repeated retries or disables the adapter, resets the link and counts the retry.
 */
package ru.tornevex.FFConfigLite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnectThread extends Thread{

    /**
     * Code handed to UiUpdater and SerialCommandThread: 0 after a successful connect, 1 once
     * retries are exhausted.
     */
    int status;
    public BluetoothAdapter adapter = null;
    /**
     * Standard Serial Port Profile UUID, used for the service-record lookup on the first attempt.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    Handler handler;
    public BluetoothDevice device = null;
    public String address;

    /**
     * Only stores its arguments; no Bluetooth I/O happens until run() or connect() is called.
     */
    public BluetoothConnectThread(String address, Handler handler, BluetoothAdapter adapter) {

        this.address = address;
        this.handler = handler;
        this.adapter = adapter;
    }

    @Override
    public void run() {

        connect();
    }

    /**
     * Blocks the calling thread during both connect attempts, so it is meant to run through run()
     * on this thread, not on the UI thread.
     */
    public void connect() {
        try {
            // Replaces the adapter given to the constructor with the system default adapter before
            // resolving the address.
            adapter = BluetoothAdapter.getDefaultAdapter();
            device = adapter.getRemoteDevice(address);
            AppState.socket = device.createRfcommSocketToServiceRecord(sppUuid);
            // Blocks until the link is up or throws IOException, which sends control to the
            // channel-1 fallback below.
            AppState.socket.connect();
            AppState.outputStream = AppState.socket.getOutputStream();
            AppState.inputStream = AppState.socket.getInputStream();
            AppState.connected = true;
            // The listener starts first, then keep-alive, then the command thread, all sharing the
            // same handler.
            Thread reader = new BluetoothReaderThread(handler);
            if (AppState.debugEnabled) {
                System.out.println("Запускаю слушателя");
                AppState.log("Запускаю слушателя");
            }
            reader.start();
            KeepAliveThread keepAliveThread = new KeepAliveThread(handler);
            keepAliveThread.start();
            status = 0;
            SerialCommandThread serialCommandThread = new SerialCommandThread(status, handler);
            serialCommandThread.start();

        } catch (IOException e) {
            // Запасной способ: сокет на канале 1 через скрытый метод
            try {
                // The first socket is closed before the fallback replaces it.
                if (AppState.socket != null) AppState.socket.close();
            } catch (IOException e3) {
                // A failed close is only printed; the fallback still goes on to build a new
                // socket.
                e3.printStackTrace();
            }
            try {
                // Looks up createRfcommSocket(int) on the device's runtime class and calls it with
                // channel 1; if any of the three reflective exceptions is thrown, AppState.socket
                // keeps its previous value.
                Method m = device.getClass().getMethod(
                        "createRfcommSocket", new Class[] { int.class });
                AppState.socket = (BluetoothSocket) m.invoke(device, 1);
            } catch (IllegalAccessException e0) {
                if (AppState.debugEnabled) {
                    System.out.println("Исключение 1");
                    AppState.log("Исключение 1");
                }
                e0.printStackTrace();
            } catch (InvocationTargetException e1) {
                if (AppState.debugEnabled) {
                    System.out.println("Исключение 2");
                    AppState.log("Исключение 2");
                }
                e1.printStackTrace();
            } catch (NoSuchMethodException e2) {
                if (AppState.debugEnabled) {
                    System.out.println("Исключение 3");
                    AppState.log("Исключение 3");
                }
                e2.printStackTrace();
            }

            try
            {
                AppState.socket.connect();
                AppState.connected = true;
            }
            catch (IOException e11)
            {
                if (AppState.debugEnabled) {
                    System.out.println("Исключение 4");
                    AppState.log("Исключение 4");
                }
                // Once retryCount is past 3 (for example, 4), the counter is cleared and
                // UiUpdater(1) is posted, which shows the R.string.No_Elm327 toast and restores
                // the disconnected toolbar state.
                if (AppState.retryCount > 3) {
                    AppState.retryCount = 0;
                    status = 1;
                    handler.post(new UiUpdater(status));
                    AppState.connected = false;
                    AppState.uiConnected = false;
                } else {
                    // Below the limit no message is shown. This branch uses
                    // MainActivity.bluetoothAdapter rather than this.adapter to turn Bluetooth
                    // off, and it starts no new attempt itself.
                    if (MainActivity.bluetoothAdapter.isEnabled()) {
                        MainActivity.bluetoothAdapter.disable();
                    }
                    AppState.resetLink();
                    AppState.retryCount++;
                }



                e11.printStackTrace();
            }

            // Reached only when the channel-1 connect succeeded; it repeats the same stream and
            // thread startup as the first path.
            if (AppState.connected) {

                try {

                    AppState.outputStream = AppState.socket.getOutputStream();
                    AppState.inputStream = AppState.socket.getInputStream();
                    AppState.connected = true;
                    Thread reader = new BluetoothReaderThread(handler);
                    if (AppState.debugEnabled) {
                        System.out.println("Запускаю слушателя2");
                        AppState.log("Запускаю слушателя2");
                    }
                    reader.start();
                    KeepAliveThread keepAliveThread = new KeepAliveThread(handler);
                    keepAliveThread.start();
                    status = 0;

                    SerialCommandThread serialCommandThread = new SerialCommandThread(status, handler);
                    serialCommandThread.start();
                } catch (IOException e12) {
                    if (AppState.debugEnabled) {
                        System.out.println("Исключение 5");
                        AppState.log("Исключение 5");
                    }

                    e12.printStackTrace();
                }

            }
        }
    }

}
