/*
 * Builds the procedure page of the Eatc tabs: an error text box that can scroll inside its parent,
 * and three buttons that each ask for confirmation in an AlertDialog. On "yes", the read-error and
 * module-reset buttons send fixed command lists through a CommandSendThread when
 * AppState.connected is true. Otherwise they post a UiUpdater with pendingState 1 to the handler.
 * The reset-error button instead opens a store listing with an ACTION_VIEW intent. The views are
 * kept in static fields that each call of onCreateView overwrites.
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

public class EatcProcFragment extends Fragment {
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. It is handed to
     * each CommandSendThread and also used to post UiUpdater runnables.
     */
    Handler handler = new Handler();
    /**
     * Only ever set to 1 in this fragment, right before it is passed to a new UiUpdater.
     */
    int pendingState;
    /**
     * These views are public and static so code outside the fragment can reach them. They point at
     * the views from the most recent onCreateView.
     */
    public static Button readErrorButton;
    public static Button resetErrorButton;
    public static Button resetEatcButton;
    public static EditText errorEditText;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            
            final View root = inflater.inflate(R.layout.tab_frag_eatc_proc, container, false);
            errorEditText = root.findViewById(R.id.editTextEatcError);
            // While a finger is down on the text box, the parent is told not to intercept touches,
            // so a drag scrolls the box's own text instead of the surrounding container. ACTION_UP
            // hands interception back to the parent. Returning false lets the EditText still
            // handle the event in its usual way.
            errorEditText.setOnTouchListener(new View.OnTouchListener() {
          	  @Override  
          	  public boolean onTouch(View v, MotionEvent event) {   
          	    switch (v.getId()) {    
          	    case R.id.editTextEatcError:  
          	      v.getParent().requestDisallowInterceptTouchEvent(true);    
          	      switch (event.getAction() & MotionEvent.ACTION_MASK){    
          	      case MotionEvent.ACTION_UP:         
          	          v.getParent().requestDisallowInterceptTouchEvent(false);    
          	          break;     
          	         }    
          	     }   
          	  return false;
          	  }    
          	 });
            
            readErrorButton = root.findViewById(R.id.buttonEatcReadError);
            readErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The dialog has only a title. "No" passes a null listener, which just closes
                	// the dialog.
                	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
                    adb.setTitle(R.string.Prochitat_oshibki);
                    adb.setNegativeButton(android.R.string.no, null);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        								// The connection flag is read when "yes" is tapped,
                        								// not when the button itself was pressed.
                        								if(AppState.connected){
                        								String[] commands = { 
                        										"04 18 00 FF 00 00 00 00 \r",
                        								};
                        								                      		// Each confirmed tap builds and starts its own
                        								                      		// CommandSendThread with this fragment's handler.
                        								                      		CommandSendThread myCommandThread = new CommandSendThread(commands, handler);
                        								                      			myCommandThread.start();                                  
                        								}else{
                                  
                        								pendingState = 1; //what we want to do
                        								handler.post(new UiUpdater(pendingState));
                        								}
                                   } 
                    });
                    adb.create().show(); }});

            
            
            resetErrorButton = root.findViewById(R.id.buttonEatcResetError);
            resetErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
                    adb.setTitle(R.string.Dostupno_v_polnoi);
                    adb.setNegativeButton(android.R.string.no, null);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        		// Unlike the other two buttons, this one sends nothing and never
                        		// checks AppState.connected; "yes" only opens the store listing.
                        		Intent intent = new Intent(Intent.ACTION_VIEW);
                        		intent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                        		startActivity(intent); 
                        }
                    });
                    adb.create().show(); }});
            
            resetEatcButton = root.findViewById(R.id.buttonResetEatc);
            resetEatcButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
                    adb.setTitle(R.string.Reboot_module_q);
                    adb.setNegativeButton(android.R.string.no, null);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        								if(AppState.connected){
                        					                    // Four commands are passed in this order, and the
                        					                    // first and third are the same string.
                        					                    String[] commands = { 
                        					                   	  "03 22 D1 00 00 00 00 00 \r",
                      					                      "02 10 87 00 00 00 00 00 \r",
                    					                      "03 22 D1 00 00 00 00 00 \r",
                    					                      "02 11 01 00 00 00 00 00 \r"
                                          		};
                                          	CommandSendThread myCommandThread = new CommandSendThread(commands, handler);
                        								myCommandThread.start();                                  
                        													}else{
                                  pendingState = 1; //what we want to do
                        												handler.post(new UiUpdater(pendingState));
                                   } 
                        							
                    }});
                    adb.create().show(); }});
            	
            	return root;}
}
