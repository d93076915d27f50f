/*
 * Builds one command list and writes it, one command at a time, to the adapter over the Bluetooth
 * output stream or the USB serial port. Slots 0–6 hold fixed setup lines, slot 7 holds a header
 * line picked from AppState flags, the caller's commands follow from slot 8, and "AT WS" closes
 * the list. Before the first write it starts SerialCommandThread and waits for it. Between writes
 * it polls the shared AppState flags until reply handling clears them, and it resends while
 * repeatRequest is still set. While scanning stays true it wraps from the last slot back to slot
 * 8, so the caller's commands repeat until scanning is cleared.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.io.IOException;

public class CommandSender extends Thread {
    private String[] inputCommands;
    private long count = 0L;

    /**
     * Shared position in commands; reset to 0 at the start of a run and set to commands.length to
     * stop the loop early.
     */
    public static volatile int commandIndex = 0;
    String lastCommand;
    String curCommand = "";

    Handler handler;
    int status;
    /**
     * Starts at 7 so the pre-increment below puts the first caller command in slot 8; after
     * copying n commands it equals 7 + n and the closing line goes to 8 + n, the last slot.
     * Example: 3 commands give an array of 12, slots 8–10, and AT WS in slot 11.
     */
    int lastIndex = 7;

    public static String[] commands;

    public CommandSender(String[] inputCommands, Handler handler) {
        this.handler = handler;
        this.inputCommands = inputCommands;
    }

    public void run() {
        // A run starts only when no other sequence is marked running; otherwise run returns
        // without writing anything.
        if (!AppState.sequenceRunning) {
            AppState.sequenceRunning = true;
            AppState.sendErrors = 0;
            AppState.timeoutCount = 0;
            // Nine extra slots: seven setup lines, the header line at 7 and the closing line.
            commands = new String[inputCommands.length + 9];
            commands[0] = "AT L0\r";
            commands[1] = "AT E0\r";
            commands[2] = "AT H1\r";
            commands[3] = "AT S1\r";
            commands[4] = "AT D0\r";
            commands[5] = "AT ATL\r";
            commands[6] = "AT STFF\r";
            // If several header flags are set, the later line wins: header760 over scannerOpen
            // (AT SH7E0) over headerE0.
            if (AppState.headerE0) commands[7] = "AT E0 \r";
            if (AppState.scannerOpen) commands[7] = "AT SH7E0 \r";
            if (AppState.header760) commands[7] = "AT SH760 \r";
            for (int j = 0; j < inputCommands.length; ) {
                commands[++lastIndex] = inputCommands[j];
                System.out.println("sendk=" + inputCommands[j]);
                j++;
            }
            commands[(lastIndex + 1)] = "AT WS\r";

            if (AppState.connected) {
                status = 1;
                SerialCommandThread sct = new SerialCommandThread(status, handler);
                sct.start();
                try {
                    // Waits for SerialCommandThread to finish before the first write; an interrupt
                    // is only printed and sending goes on.
                    sct.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                commandIndex = 0;
                while (commandIndex < commands.length) {
                    // With scanning false the index jumps to the last slot, so only the closing
                    // command is written and the loop ends after it.
                    if (!AppState.scanning) {
                        commandIndex = commands.length - 1;
                    }
                    // While scanning, reaching the last slot wraps to slot 8 instead, so AT WS is
                    // held back and the caller's commands cycle. Example: with length 12, index 11
                    // becomes 8.
                    if ((AppState.scanning) & (commandIndex == commands.length - 1)) {
                        commandIndex = 8;
                    }
                    count = 0;
                    // Polls about once a millisecond while a reply is outstanding or being
                    // handled; count caps the wait at 1500 polls.
                    while (AppState.commandPending | AppState.busy | AppState.pcmWaiting | AppState.waitingData) {
                        try {
                            Thread.sleep(1);
                            count++;
                            if (count == 1500) {
                                if (AppState.debugEnabled) {
                                    System.out.println("Ждал SendMessage 1500");
                                    AppState.log("Ждал SendMessage 1500");
                                }
                                AppState.timeoutCount++;
                                // timeoutCount is reset only at the start of a run, so 30 lost
                                // replies in total end the sequence, not 30 in a row.
                                if (AppState.timeoutCount == 30) {
                                    // Moves commandIndex to the end so the outer loop stops, and
                                    // posts status 15 to the UI.
                                    commandIndex = commands.length;
                                    status = 15;
                                    handler.post(new UiUpdater(status));
                                }
                                // Gives up on the missing reply: the wait flags are cleared and
                                // repeatRequest is set, so the next step resends the command.
                                AppState.responseBuffer = "";
                                AppState.pcmWaiting = false;
                                AppState.repeatRequest = true;
                                AppState.commandPending = false;
                                break;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!AppState.connected) {
                        // With the link gone the scan stops, as after a failed write below;
                        // otherwise the loop would wrap to index 8 and post forever.
                        AppState.scanning = false;
                        status = 16;
                        // Posts status 16 with the last command to PidReadTask, then status 2 to
                        // UiUpdater.
                        handler.post(new PidReadTask(status, lastCommand));
                        status = 2;
                        handler.post(new UiUpdater(status));
                    } else {
                        // repeatRequest is set before every write and has to be cleared by reply
                        // handling; if it is still set, the previous command goes out again
                        // (commandIndex-- here, commandIndex++ below).
                        if ((AppState.repeatRequest & AppState.scanning)) {
                            // resend the previous command
                            if (commandIndex != 0)
                                commandIndex--;
                            // Unless multiFrame is set, the frame buffers are emptied
                            // (ResponseParser fills bufferA–C), so a resent request does not mix
                            // in pieces of the lost reply.
                            if (!AppState.multiFrame) {
                                AppState.bufferA = "";
                                AppState.bufferB = "";
                                AppState.bufferC = "";
                                AppState.bufferD = "";
                                AppState.bufferE = "";
                            }
                            curCommand = commands[commandIndex];
                        } else {
                            curCommand = commands[commandIndex];
                        }

                        // lastCommand drops the trailing carriage return and is used for logging
                        // and for PidReadTask; an empty command keeps the previous value.
                        if (curCommand.length() != 0)
                            lastCommand = curCommand.substring(0, curCommand.length() - 1);
                        if (AppState.debugEnabled) {
                            System.out.println("=> " + lastCommand);
                            AppState.log("=> " + lastCommand);
                        }
                        try {
                            // The flags go up before the write, so the next pass and
                            // KeepAliveThread wait for this reply. repeatRequest stays true unless
                            // reply handling clears it, as ResponseParser does on a respClear54
                            // match.
                            AppState.commandPending = true;
                            AppState.sequenceRunning = true;
                            AppState.repeatRequest = true;
                            if (!AppState.usbConnected) {
                                AppState.outputStream.write(curCommand.getBytes());
                            } else {
                                AppState.serialPort.write(curCommand.getBytes());
                            }
                        } catch (IOException e) {
                            // A failed write stops scanning, reports status 16 and drops the link;
                            // any further pass takes the disconnected branch.
                            AppState.scanning = false;
                            status = 16;

                            handler.post(
                                    new PidReadTask(status, lastCommand));
                            AppState.connected = false;
                            AppState.disconnect();
                            e.printStackTrace();
                        }
                    }
                    commandIndex++;
                }
                // Clearing the flag lets KeepAliveThread resume and lets a new run start.
                AppState.sequenceRunning = false;
            } else {
                // Without a connection nothing is written and status 2 goes to the UI.
                status = 2;
                handler.post(new UiUpdater(status));
                AppState.sequenceRunning = false;
            }
        }
    }
}
