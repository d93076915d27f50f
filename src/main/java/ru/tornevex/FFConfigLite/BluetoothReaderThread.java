package ru.tornevex.FFConfigLite;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

//Поток приема данных от адаптера по Bluetooth
public class BluetoothReaderThread extends Thread {
    String response = ""; //Пакет данных
    private Handler handler;
    public BluetoothReaderThread(Handler h) {
        handler = h;
    }
    public void run() {
        int b;
        ArrayList<Integer> byteList;
        byteList = new ArrayList<>();
        try{
            // The flag is checked only between reads, so a read that blocks delays the exit until
            // a byte arrives or the stream throws.
            while(AppState.connected){

                b = AppState.inputStream.read(); //Читаем 1 байт
                // -1: the adapter closed the link, which ends the thread as a read error does.
                if (b == -1) throw new IOException("link closed");

                // Byte 10 is a line feed. It is dropped, so frames are split only by the '>'
                // prompt.
                if(b == 10){continue;} //Проигнорировать символ переноса строки

                // Byte 62 is '>'. Every other byte before it, including carriage returns, belongs
                // to the current frame.
                if(b != 62){//Если байт не '>'
                    byteList.add(b); //добавить байты в массив до получения '>'
                }
                else{
                    //Конвертировать список в байты
                    byte[] bytes = new byte[byteList.size()];
                    for(int i=0; i<byteList.size(); i++) {
                        // read() returns 0 to 255, so the cast keeps the raw byte value.
                        bytes[i] = (byte)byteList.get(i).intValue();
                    }
                    //Байты из списка конвертировать в строку и поместить в response
                    response = new String(bytes);
                    // A bare '>' gives an empty frame. It starts no parser, but the byte list is
                    // still reset below.
                    if(response.length() != 0) {
                        response = response.replace(">", "");
                        response = response.trim();
                        // This is set before the parser thread starts; ObdResponseThread clears it
                        // when it finishes.
                        AppState.busy = true;
                        // Cleared before the parser starts, which may set it again for STOPPED or
                        // '?' replies.
                        AppState.commandPending = false;
                        //Разобрать пакет данных в отдельном потоке
                        new ObdResponseThread(response, handler).start();

                        if(AppState.debugEnabled) {
                            System.out.println("<= " + response);
                            AppState.log("<= " + response);
                        }
                        //Очистить response для приема следующих данных
                        response = "";
                    }
                    byteList = new ArrayList<>();
                }
            }
            System.out.println("Cлушатель вышел");
            if(AppState.debugEnabled) {AppState.log("Cлушатель вышел");}
        }
        catch(IOException ex) {
            // A lost link is marked closed, as the senders do on a failed write.
            Log.d("BLUETOOTH_COMMS", String.valueOf(ex.getMessage()));
            AppState.connected = false;
            AppState.disconnect();
        }
    }
}
