/*
 * Wires the module page's error text field and three buttons, and each button opens a yes/no
 * dialog first. Confirming the error read or the module reset hands a fixed request list to
 * CommandSendThread when connected, or posts UiUpdater with state 1 when not. Confirming the error
 * reset opens a store page through a VIEW intent and sends nothing. The buttons and the text field
 * are kept in static fields.
 */
package ru.tornevex.FFConfigLite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class PdmProcFragment extends Fragment {
	public static Button resetErrorButton;
	public static Button resetModuleButton;
	public static EditText errorText;
	public static Button readErrorButton;
	Handler handler = new Handler();
	/**
	 * State posted to UiUpdater when a confirmed action finds no connection.
	 */
	int pendingState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		final View root = inflater.inflate(R.layout.tab_frag_pdm_proc, container, false);
		
		
		errorText = root.findViewById(R.id.editTextPdmError);
		// Stops the enclosing parent from intercepting touches while a finger is on the error
		// field, so the field itself can scroll; the flag is released on ACTION_UP.
		errorText.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        if (v.getId() == R.id.editTextPdmError) {
		            v.getParent().requestDisallowInterceptTouchEvent(true);
		            // Masking strips the pointer index bits, so the action compares cleanly with
		            // ACTION_UP.
		            switch (event.getAction() & MotionEvent.ACTION_MASK) {
		            case MotionEvent.ACTION_UP:
		                v.getParent().requestDisallowInterceptTouchEvent(false);
		                break;
		            }
		        }
		        // Returning false leaves the event to the EditText's own handling.
		        return false;
		    }
		});

		readErrorButton = root.findViewById(R.id.buttonPdmReadError);
		readErrorButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The negative button has no listener, so choosing it only closes the dialog.
				new AlertDialog.Builder(root.getContext()).setTitle(R.string.Prochitat_oshibki).setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						if(AppState.connected){
							final String[] commands = new String[]{
									"04 18 00 FF 00 00 00 00 \r"									
							};
							CommandSendThread commandSendThread = new CommandSendThread(commands, handler);
							commandSendThread.start();
						}else{
							pendingState = 1;
							handler.post(new UiUpdater(pendingState));
						}
					}
				}).create().show();
			}
		});
		resetErrorButton = root.findViewById(R.id.buttonPdmResetError);
		resetErrorButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				new AlertDialog.Builder(root.getContext()).setTitle(R.string.Dostupno_v_polnoi).setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hands the store URI to whichever app handles it; nothing is sent to the
						// module.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
						startActivity(intent);
					}
				}).create().show();	

			}
		});
		resetModuleButton = root.findViewById(R.id.buttonResetPdm);
		resetModuleButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				new AlertDialog.Builder(root.getContext())
				.setTitle(R.string.Reboot_module_q)
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(AppState.connected){
							// Four requests, handed over in this order as one list; the first and
							// third lines are identical.
							final String[] commands = new String[]{							
									"03 22 D1 00 00 00 00 00 \r",
									"02 10 87 00 00 00 00 00 \r",
									"03 22 D1 00 00 00 00 00 \r",
									"02 11 01 00 00 00 00 00 \r"							
							};
							CommandSendThread commandSendThread = new CommandSendThread(commands, handler);
							commandSendThread.start();
						}else{
							pendingState = 1;
							handler.post(new UiUpdater(pendingState));
						}
					}
				}).create().show();
					
			}
		});
		return root;
	}
	
}
