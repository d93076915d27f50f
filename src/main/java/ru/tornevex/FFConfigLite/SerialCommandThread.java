/*
 * Sends the adapter start-up commands in order over Bluetooth or USB. run resets three AppState
 * flags, fills row 0 of a table with 15 commands in mode 0 or 14 in any other mode, then steps
 * through them. Before each write it polls AppState.commandPending, busy and pcmWaiting once a
 * millisecond. After each write it sets commandPending and sequenceRunning, so each step waits on
 * whatever clears those flags. Two gates repeat earlier steps until echoOffConfirmed and
 * uiConnected are set, and repeated stalls counted in AppState.timeoutCount can close the link and
 * post code 17 or 18.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.io.IOException;

public class SerialCommandThread extends Thread {
    Handler handler;
    public int mode;
    private String currentCommand;
    /**
     * Static, so it can be read without an instance; run resets it to 0 before the first step.
     */
    public static int stepIndex;
    String[][] commandTable;

    public SerialCommandThread(int mode,Handler handler) {
        super();
        this.mode=mode;
        this.handler =handler;
    }
    public void run() {
        AppState.pcmSession=false;
        AppState.pcmWaiting=false;
        AppState.echoOffConfirmed=false;
        // Only row 0 is filled, and the row count (15 or 14) bounds the step loop. Mode 0 starts
        // with ATZ and ends with AT WS; other modes start with ATE0 and stop after 0100.
        if(mode==0) { commandTable = new String[15][15]; }else{ commandTable = new String[14][14]; }
        if(mode==0){ commandTable[0][0]= "ATZ\r"; }else{ commandTable[0][0]= "ATE0 \r"; }
        commandTable[0][1]= "ATE0 \r";
        commandTable[0][2]= "ATE0 \r";
        commandTable[0][3]= "ATH0 \r";
        commandTable[0][4]= "ATI \r";
        commandTable[0][5]= "STI \r";
        commandTable[0][6]= "atpp2asv38 \r";
        commandTable[0][7]= "atpp2aon \r";
        commandTable[0][8]= "atpp2csv81 \r";
        commandTable[0][9]= "atpp2con \r";
        commandTable[0][10]= "atpp2dsv04 \r";
        commandTable[0][11]= "atpp2don \r";
        commandTable[0][12]= "AT TP6 \r";
        commandTable[0][13]= "0100 \r";
        if(mode==0){ commandTable[0][14]= "AT WS \r"; }

        // When not connected, code 2 is posted and no step is sent. Mode is now 2, so the last
        // line leaves sequenceRunning true.
        if(!AppState.connected){ mode=2; handler.post(new UiUpdater(mode)); }else{
        stepIndex=0;
        while (stepIndex < commandTable.length) {
            // Reset for each step, so the 1000-poll limit applies to each wait separately.
            int waitCount=0;
            // Wait for the previous exchange, giving up after about 1000 ms
            while (AppState.commandPending|AppState.busy|AppState.pcmWaiting) {
                 try {
                     sleep(1);
                     waitCount=waitCount+1;
                     // At the limit, commandPending and busy are left as they are. responseBuffer
                     // is emptied, and the break lets the step go on anyway.
                     if(waitCount==1000){
                         AppState.pcmWaiting=false;
                         if (AppState.debugEnabled) { System.out.println("Ждал ConnecnToPcm 1000"); AppState.log("Ждал ConnecnToPcm 1000"); }
                         AppState.timeoutCount=AppState.timeoutCount+1;
                        // Setting stepIndex to the table length ends the step loop after this
                        // pass. Mode 17 tells the UI the USB link was dropped.
                        if(AppState.usbMode&!AppState.keepConnection&AppState.timeoutCount>10){
                            AppState.connected=false;
                            AppState.timeoutCount=0;
                            stepIndex=commandTable.length;
                            if(AppState.serialPort!=null){try {AppState.serialPort.close();} catch (Exception e)
                            {e.printStackTrace(); }
                            }
                            mode=17;
                            handler.post(new UiUpdater(mode));
                        }
                        // The Bluetooth counterpart of the USB case: it is also skipped while
                        // keepSocket is set, closes both streams and the socket, and posts 18.
                        if(AppState.btMode&!AppState.keepConnection&!AppState.keepSocket&AppState.timeoutCount>10){
                            AppState.timeoutCount=0;
                            stepIndex=commandTable.length;
                            AppState.connected=false;
                            if(AppState.outputStream!=null|AppState.inputStream!=null){
                                try {
                                 AppState.inputStream.close();
                                 AppState.outputStream.close();
                                } catch (IOException e) {
                                 e.printStackTrace();
                                }
                            }
                            if(AppState.socket!=null){
                                try {
                                    AppState.socket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            mode=18;
                            handler.post(new UiUpdater(mode));
                        }
                         AppState.responseBuffer="";
                         break;
                     }
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
            }
            // This is checked again after the wait, so a timeout that cleared connected also posts
            // code 2. A USB drop therefore posts 17, then 2, and the loop ends because stepIndex
            // is past the table.
            if(!AppState.connected){  mode=2; handler.post(new UiUpdater(mode)); }else{

                // Steps 2 and 3 fall back to step 1 until the flag is set
                if((stepIndex==3)|(stepIndex==2)) {
                    if(!AppState.echoOffConfirmed){
                        stepIndex=1;
                    }
                }
                // Until the "41 00" answer has set uiConnected, step 14 resends step 13 (0100), so
                // AT WS goes out only once the car has answered.
                if(stepIndex==14) {
                    if(!AppState.uiConnected){
                        stepIndex=13;
                    }
                }
                currentCommand = commandTable[0][stepIndex];
                String command = "";
            try {
                // The trailing carriage return is dropped only for the log text; the write sends
                // currentCommand with it.
                command = currentCommand.substring(0, currentCommand.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }if (AppState.debugEnabled) { System.out.println("=> "+command); AppState.log("=> "+command); }

            try {
                // Both flags are set before writing, so the wait at the next step blocks until
                // something clears commandPending.
                AppState.commandPending=true;
                AppState.sequenceRunning=true;
                // usbConnected picks the path: false writes to the Bluetooth output stream, true
                // writes to the serial port. A failed write clears connected, so each remaining
                // step posts code 2 at the check above instead of writing.
                if(!AppState.usbConnected) {
                    AppState.outputStream.write(currentCommand.getBytes());
                }else{
                    try {
                        AppState.serialPort.write(currentCommand.getBytes());
                    } catch (Exception e) {
                        AppState.connected=false;
                        AppState.uiConnected=false;
                        mode=2; handler.post(new UiUpdater(mode));
                        AppState.serialPort.close();
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                AppState.connected=false;
                AppState.uiConnected=false;
                mode=2; handler.post(new UiUpdater(mode));
                if(AppState.socket!=null){AppState.disconnect(); }
                e.printStackTrace();
            }
            }
            // Incremented after the gates, so a gate that set stepIndex to 1 or 13 comes back to 2
            // or 14 on the next pass. For example, while echoOffConfirmed is unset, ATE0 is resent
            // on every pass.
            stepIndex++;
        }
        }
        // sequenceRunning ends false only when mode is still 0. A run in mode 1, or one switched to
        // 2, 17 or 18, leaves it true.
        if(mode==0){ AppState.sequenceRunning = false; }else{ AppState.sequenceRunning=true; }
    }
}
