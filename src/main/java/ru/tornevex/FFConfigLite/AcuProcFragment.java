/*
 * Hosts one screen of module actions: a serial field, a text field that keeps its touch events
 * from being intercepted by its parent, and four buttons that each open a yes/no AlertDialog. On
 * yes, two of the dialogs start a CommandSendThread with a single request string when
 * AppState.connected is true, and otherwise post a UiUpdater carrying 1. The other two, on yes,
 * start an ACTION_VIEW intent for a market: URI. The serial field is refilled from
 * AppState.ecuNumberTail on every start, and all views sit in public static fields that each
 * onCreateView reassigns.
 */
package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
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

import androidx.fragment.app.Fragment;

public class AcuProcFragment extends Fragment {

    public static Button calcPinButton;
    public static Button resetModuleButton;
    public static Button resetErrorButton;
    public static Button readErrorButton;
    public static EditText acuEdit;
    public static EditText serialEdit;

    /**
     * The click listeners use this view's Context to build their dialogs; onCreateView assigns it
     * before any listener is attached.
     */
    public static View rootView;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it is shared by both command-sending dialogs.
     */
    Handler handler = new Handler();

    /**
     * Set to 1 before a UiUpdater is posted when there is no connection; nothing here sets it back
     * to 0.
     */
    int state = 0;

    @Override
    public void onStart() {
        // onStart runs after onCreateView in the fragment lifecycle, so serialEdit is already
        // bound here; the tail is reread on every start, which picks up any change made since the
        // last one.
        serialEdit.setText(AppState.ecuNumberTail);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){

        rootView = inflater.inflate(R.layout.tab_frag_acu_proc, container, false);

        serialEdit = rootView.findViewById(R.id.editTextAcuSerial);

        acuEdit = rootView.findViewById(R.id.editTextAcu);

        acuEdit.setOnTouchListener (new View.OnTouchListener () {

            @Override

            public boolean onTouch ( View v , MotionEvent event) {

                if (v.getId() == R.id.editTextAcu) {

                    // While a finger is down on this field, the parent view group is told not to
                    // intercept, so a scrolling container does not take over drags meant for the
                    // field.
                    v.getParent().requestDisallowInterceptTouchEvent( true );

                    int action = event.getAction();

                    // Masking strips the pointer index bits, so only the action type is compared.
                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_UP:

                            // Interception is handed back to the parent once the finger lifts.
                            v.getParent().requestDisallowInterceptTouchEvent( false );

                            break;

                    }

                }

                // Returning false leaves the event unconsumed, so the EditText still handles it
                // normally.
                return false;

            }

        });

        readErrorButton = rootView.findViewById(R.id.buttonAcuReadError);
        readErrorButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Nothing is sent until the positive button is pressed; the negative button only
                // dismisses the dialog.
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Prochitat_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked when yes is tapped, not when the dialog
                                // opens.
                                if (AppState.connected) {
                                    String[] commands = new String[]{
                                            "04 18 00 FF 00 00 00 00 " + "\r"
                                    };
                                    new CommandSendThread(commands, handler).start();
                                } else {
                                    state = 1;
                                    handler.post(new UiUpdater(state));
                                }
                            }
                        }).create().show();
            }
        });

        resetErrorButton = rootView.findViewById(R.id.buttonAcuResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                // This button never talks to the module; on yes it launches an external
                // ACTION_VIEW intent.
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent myBrowserIntent = new Intent(Intent.ACTION_VIEW);
                                myBrowserIntent.setData(Uri.parse("market://details?id=com.example.FFConfig"));
                                startActivity(myBrowserIntent);
                            }
                        }).create().show();
            }
        });

        resetModuleButton = rootView.findViewById(R.id.buttonResetAcu);
        resetModuleButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Reboot_module_q)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Follows the same flow as the read-errors dialog, but with a
                                // different single request string.
                                if (AppState.connected) {
                                    String[] commands = new String[]{
                                            "02 11 01 00 00 00 00 00 " + "\r"
                                    };
                                    new CommandSendThread(commands, handler).start();
                                } else {
                                    state = 1;
                                    handler.post(new UiUpdater(state));
                                }
                            }
                        }).create().show();
            }
        });

        calcPinButton = rootView.findViewById(R.id.buttonAcuCalcPin);
        calcPinButton.setOnClickListener(new View.OnClickListener(){
            public void onClick( View paramView){
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                // Uses the same intent and URI as the reset-error button.
                                Intent myBrowserIntent = new Intent(Intent.ACTION_VIEW);
                                myBrowserIntent.setData(Uri.parse("market://details?id=com.example.FFConfig"));
                                startActivity(myBrowserIntent);
                            }
                        }).create().show();
            }
        });


        return rootView;
    }

  }
