/*
 * Runs one command sequence against the adapter on its own thread. It builds an array of AT setup
 * entries, protocol and header entries taken from AppState, the caller's commands and a closing AT
 * WS. It then runs SerialCommandThread to completion before sending anything. Each entry is
 * written only after the AppState pending and busy flags clear, and each write sets commandPending
 * and repeatRequest again, so progress depends on the reply handling clearing them. Status codes
 * reach the handler as UiUpdater tasks, and while AppState.sequenceRunning is set a newly started
 * thread ends without doing anything.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.io.IOException;

// перебор комманд и отправка

public class CommandSendThread extends Thread {
    /**
     * Rebuilt by every run that passes the sequenceRunning check; public and static, so other
     * classes can read the array built last.
     */
    public static String[] commands;

    private String[] inputCommands;

    /**
     * Position of the entry being sent; volatile, so writes from this thread are seen by other
     * threads that read it.
     */
    public static volatile int commandIndex;

    String currentCommand;
    private long elapsedMillis;

    Handler handler;

    private int status;

    /**
     * Starts at 10, the last setup slot, and is pre-incremented, so the first caller command lands
     * at 11; after the copy it holds the index of the last caller command.
     */
    private int writeIndex = 10;

    public CommandSendThread(String[] commands, Handler handler) {
        this.handler = handler;
        this.inputCommands = commands;
    }


    @Override
    public void run() {

        // The flag is set at once, so a thread started later sees the run in progress and ends.
        if (!AppState.sequenceRunning) {
            AppState.sequenceRunning = true;
            AppState.sendErrors = 0;
            AppState.timeoutCount = 0;
            status = 7;
            handler.post(new UiUpdater(status));
            // Twelve extra slots: eleven for the setup block at 0 to 10 and one for AT WS. With
            // three caller commands the array has 15 entries, the commands at 11 to 13 and AT WS
            // at 14.
            commands = new String[inputCommands.length + 12];

            commands[0] = "AT L0\r";
            commands[1] = "AT E0\r";
            commands[2] = "AT H1\r";
            commands[3] = "AT S1\r";
            commands[4] = "AT D0\r";
            commands[5] = "AT AT0\r";
            commands[6] = "AT ST" + MainActivity.DEFAULT_ADAPTIME + "\r";


            int index = 7;

            // An STN adapter gets ST P33 when highSpeedCan is set and ST P53 otherwise; any other
            // adapter gets the command prepared in AppState.
            if (AppState.stnAdapter) {
                if (AppState.highSpeedCan) commands[index] = "ST P33 \r";
                else commands[index] = "ST P53 \r";
            } else commands[index] = AppState.protocolCommand;
            commands[index + 1] = AppState.headerCommand;
            commands[index + 2] = AppState.allowLongCommand;
            commands[index + 3] = "AT CAF0\r";

            // caller's commands start at index 11, after the init block
            int i = 0;
            while (i < inputCommands.length) {

                commands[++writeIndex] = inputCommands[i++];
            }


            commands[writeIndex + 1] = "AT WS\r";

            if (!AppState.connected) {
                // The wait window opened above is closed, as the loop does when the link is gone.
                status = 8;
                handler.post(new UiUpdater(status));
                status = 2;
                handler.post(new UiUpdater(status));
                AppState.sequenceRunning = false;

            } else {
                status = 1;
                // join blocks until SerialCommandThread finishes, so nothing is sent before it; an
                // interrupt only prints the trace, and sending goes on.
                Thread thread = new SerialCommandThread(1, handler);
                thread.start();

                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                commandIndex = 0;
                while (commandIndex < commands.length) {
                    elapsedMillis = 0;
                    // wait until the previous exchange is finished, give up after 1500 ms
                    while (AppState.commandPending | AppState.busy | AppState.pcmWaiting | AppState.waitingData) {
                        try {
                            Thread.sleep(10);
                            elapsedMillis = elapsedMillis + 10;
                            // Reached after 150 sleeps of 10 ms; the wait loop is then left even
                            // if busy or waitingData is still set.
                            if (elapsedMillis == 1500) {
                                System.out.println("Ждал SendMessage 1500");
                                if (AppState.debugEnabled)
                                    AppState.log("Ждал SendMessage 1500");

                                AppState.timeoutCount++;
                                // timeoutCount was reset at the start of this run. On the
                                // thirtieth timeout the index jumps to the array length; with the
                                // link up and repeatRequest set, the step back below resends the
                                // last entry, AT WS, and the increment then ends the loop.
                                if (AppState.timeoutCount == 30) {
                                    commandIndex = commands.length;
                                    status = 15;
                                    handler.post(new UiUpdater(status));
                                }
                                AppState.responseBuffer = "";

                                AppState.pcmWaiting = false;
                                // repeatRequest stays true so the same command is sent again below.
                                AppState.repeatRequest = true;
                                AppState.commandPending = false;

                                break;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // A lost link does not stop the loop: every remaining index still passes
                    // through here and posts codes 8 and 2.
                    if (!AppState.connected) {
                        status = 8;
                        handler.post(new UiUpdater(status));
                        status = 2;
                        handler.post(new UiUpdater(status));
                    } else {

                        // Stepping back one cancels the increment at the end of the pass, so an
                        // unanswered command is resent. The run advances only if repeatRequest was
                        // cleared before the next pass.
                        if (AppState.repeatRequest) {
                            if (commandIndex != 0)
                                commandIndex--;

                            // The five buffers keep their contents on a resend only when
                            // AppState.multiFrame is set.
                            if (!AppState.multiFrame) {
                                AppState.bufferA = "";
                                AppState.bufferB = "";
                                AppState.bufferC = "";
                                AppState.bufferD = "";
                                AppState.bufferE = "";
                            }

                            currentCommand = commands[commandIndex];
                        } else {

                            currentCommand = commands[commandIndex];
                        }

                        // Drops the last character, the carriage return each built entry ends
                        // with, so the log shows the bare command.
                        String cmd = currentCommand.substring(0, currentCommand.length() - 1);
                        if (AppState.debugEnabled) {
                            System.out.println("=> " + cmd);
                            AppState.log("=> " + cmd);
                        }


                        try {
                            // Set before the write, so the next pass waits in the loop above until
                            // the reply handling clears commandPending.
                            AppState.commandPending = true;
                            AppState.sequenceRunning = true;
                            AppState.repeatRequest = true;

                            // usbConnected selects the serial port; otherwise the output stream in
                            // AppState is used.
                            if (!AppState.usbConnected) {
                                AppState.outputStream.write(currentCommand.getBytes());
                            } else {
                                AppState.serialPort.write(currentCommand.getBytes());
                            }
                            status = 14;
                            handler.post(new UiUpdater(status));
                            status = 9;
                            handler.post(new UiUpdater(status));
                        } catch (IOException e) {
                            // A failed write marks the link as down and disconnects; later passes
                            // then take the no-link branch above.
                            status = 8;
                            handler.post(new UiUpdater(status));
                            AppState.connected = false;
                            AppState.disconnect();
                            e.printStackTrace();
                        }

                    }


                    commandIndex++;
                }

                // Cleared here, once the loop has gone through every index, or above with no link.
                AppState.sequenceRunning = false;
                status = 8;
                handler.post(new UiUpdater(status));

            }
        }

    }

}
