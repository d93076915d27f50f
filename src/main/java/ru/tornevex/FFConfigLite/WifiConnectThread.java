/*
 * Opens a TCP connection to MainActivity.DEFAULT_IP and DEFAULT_PORT and stores its streams in
 * AppState. It then starts SerialCommandThread with status 0, BluetoothReaderThread and
 * KeepAliveThread on the same handler. A failed connect closes the socket, posts status 1 to
 * UiUpdater, and clears AppState.connected and wifiEnabled.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiConnectThread extends Thread {

    /**
     * Public and static so other code can reach the current socket; each run replaces it.
     */
    public static Socket socket;
    Handler handler;
    int errorCode;

    public WifiConnectThread(Handler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            socket = new Socket();
            // bind(null) picks an ephemeral local port and a valid local address.
            socket.bind(null);
            // Waits at most 500 ms. A timeout is an IOException and takes the outer catch.
            socket.connect(new InetSocketAddress(MainActivity.DEFAULT_IP,MainActivity.DEFAULT_PORT),500);
            try {
                AppState.outputStream = socket.getOutputStream();
                AppState.inputStream = socket.getInputStream();

                AppState.connected = true;

                errorCode = 0;
                new SerialCommandThread(errorCode, handler).start();
                Thread bluetoothReaderThread = new BluetoothReaderThread(handler);
                if (AppState.debugEnabled){System.out.println("Запускаю слушателя WiFi"); AppState.log("Запускаю слушателя WiFi");}
                bluetoothReaderThread.start();
                new KeepAliveThread(handler).start();


            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException err) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            errorCode = 1;
            handler.post(new UiUpdater(errorCode));
            AppState.connected = false;
            AppState.wifiEnabled = false;		//выключаем WiFi
        }
    }
}
