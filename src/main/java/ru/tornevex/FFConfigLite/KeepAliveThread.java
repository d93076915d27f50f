package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.io.IOException;

/**
 * Sends "AT RV" about once a second while idle. It backs off in 100 ms steps while a command is
 * pending, a reply is being processed or a sequence runs. The loop ends when connected turns false.
 */
public class KeepAliveThread extends Thread {
	private Handler handler;
	private String command;
	
	public KeepAliveThread(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void run() {
		while(AppState.connected){
			if(AppState.commandPending||AppState.sequenceRunning||AppState.busy){
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				command = "AT RV \r";
				try {
					if (AppState.debugEnabled) {
						System.out.println("=> " + command);
						AppState.log("=>"+command);
					}
					// Set before the write, as the senders do, so a run that starts now waits for this reply.
					AppState.commandPending = true;
					if (!AppState.usbConnected) {
						AppState.outputStream.write(command.getBytes());
					} else {
						AppState.serialPort.write(command.getBytes());
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					// Marking the link closed also ends this loop.
					AppState.connected = false;
					AppState.disconnect();
				}
			}		
		}
		System.out.println("Отправитель вышел");
		if(AppState.debugEnabled){
			AppState.log("Отправитель вышел");
		}
	}
	
	
}
