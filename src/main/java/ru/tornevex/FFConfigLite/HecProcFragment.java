/*
 * Builds the HEC procedures tab and wires its buttons. Read errors, reboot module, read km/mile
 * and read probeg each send a fixed command array through CommandSendThread when AppState reports
 * a connection, and otherwise post a UiUpdater with state 1. Reset errors, write km/mile and write
 * probeg send nothing: confirming their dialog opens a market details page. Read errors, reboot
 * and the three market actions ask for confirmation first, while the two read buttons act at once.
 */
package ru.tornevex.FFConfigLite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

//Вкладка процедур HEC
public class HecProcFragment extends Fragment {
    /**
     * These views are kept in static fields that are reassigned on every onCreateView, so they
     * refer to the most recently inflated layout.
     */
    public static EditText hecEdit, hecErrorEdit;
    public static Button readKmMileButton, writeKmMileButton, resetHecButton, readProbButton;
    public static Button writeProbegButton, readErrorButton, resetErrorButton;
    public static RadioButton mileButton, metricButton;
    /**
     * Holds the state posted to UiUpdater; every branch here sets it to 1 just before posting.
     */
    int pendingState;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it is
     * given to each CommandSendThread and posts each UiUpdater.
     */
    android.os.Handler handler = new android.os.Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view1 = inflater.inflate(R.layout.tab_frag_hec_proc, container, false);
        metricButton = view1.findViewById(R.id.radioButtonMetr);
        mileButton = view1.findViewById(R.id.radioButtonMile);
        hecEdit = view1.findViewById(R.id.editTextHec);
        hecErrorEdit = view1.findViewById(R.id.editTextHecError);
        //Режим прокрутки текста
        hecErrorEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is attached only to hecErrorEdit, so this check passes. While a
                // touch is in progress the parent is asked not to intercept, letting the field
                // scroll its own text inside a scrolling parent; ACTION_UP gives touches back to
                // the parent.
                if(v.getId() == R.id.editTextHecError){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still handle the event itself, so scrolling
                // and cursor placement keep working.
                return false;
            }
        });
        //Секция километраж + пробег
        RadioGroup radioGroup = view1.findViewById(R.id.radioGroup);
        // Neither unit is selected when the tab opens, and the empty listener means changing the
        // choice does nothing in this class.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) { }
        });
        readErrorButton = view1.findViewById(R.id.buttonHecReadError);
        // The dialog is built anew on each tap from view1's context; choosing no just dismisses
        // it.
        readErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new AlertDialog.Builder(view1.getContext())
                    .setTitle(R.string.Prochitat_oshibki)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The connection is checked when the dialog's yes is pressed, not when
                            // the button is tapped, so a link lost in between posts state 1
                            // instead.
                            if(AppState.connected){
                                String[] commands = {
                                    "04 18 00 FF 00 00 00 00 \r"
                                };
                                new CommandSendThread(commands, handler).start();
                            }
                            else{
                                pendingState = 1;
                                // Posted rather than run directly, so UiUpdater runs on the
                                // handler's thread after this dialog callback returns.
                                handler.post(new UiUpdater(pendingState));
                            }

                        }
                    }).create()
                    .show();}
        });
        resetErrorButton = view1.findViewById(R.id.buttonHecResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new AlertDialog.Builder(view1.getContext())
                .setTitle(R.string.Dostupno_v_polnoi)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No command is sent for resetting errors; the ACTION_VIEW intent hands
                        // the market URI to whatever app handles it.
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                        startActivity(marketLaunch);
                    }
                }).create()
                .show();}
        });
        readKmMileButton = view1.findViewById(R.id.buttonHecReadKmMile);
        readKmMileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog-guarded actions, this read is sent as soon as the button is
                // tapped.
                if(AppState.connected){
                    String[] commands = {
                        "03 22 61 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(commands, handler).start();
                }
                else{
                    pendingState = 1;
                    handler.post(new UiUpdater(pendingState));
                }
            }
        });
        writeKmMileButton = view1.findViewById(R.id.buttonHecWriteKmMile);
        // Writing km/mile follows the same path as resetting errors: confirmation opens the market
        // page and sends nothing.
        writeKmMileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new AlertDialog.Builder(view1.getContext())
                    .setTitle(R.string.Dostupno_v_polnoi)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                            startActivity(marketLaunch);
                        }
                    }).create()
                    .show();}
        });
        resetHecButton = view1.findViewById(R.id.buttonResetHec);
        resetHecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new AlertDialog.Builder(view1.getContext())
                    .setTitle(R.string.Reboot_module_q)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(AppState.connected){
                                // This line is printed whether or not debugEnabled is set.
                                System.out.println("Кидаю сообщение");
                                // The reboot uses four commands in this order; the first and third
                                // are the same request.
                                String[] commands = {
                                    "03 22 D1 00 00 00 00 00 \r",
                                    "02 10 87 00 00 00 00 00 \r",
                                    "03 22 D1 00 00 00 00 00 \r",
                                    "02 11 01 00 00 00 00 00 \r"
                                };
                                // All four go to one thread rather than being split across
                                // separate sends.
                                new CommandSendThread(commands, handler).start();
                            }
                            else{
                                pendingState = 1;
                                handler.post(new UiUpdater(pendingState));
                            }
                        }
                    }).create()
                    .show();}
        });
        readProbButton = view1.findViewById(R.id.buttonHecReadProb);
        readProbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.connected){
                    // A single request; the trailing comma after it adds no extra entry.
                    String[] commands = {
                        "03 22 61 80 00 00 00 00 \r",
                    };
                    new CommandSendThread(commands, handler).start();
                    // readForHecEdit is set only on the connected path, right after the send thread
                    // starts.
                    AppState.readForHecEdit = true;
                }
                else{
                    pendingState = 1;
                    handler.post(new UiUpdater(pendingState));
                }
            }
        });
        //Запись пробега
        writeProbegButton = view1.findViewById(R.id.buttonHecWriteProbeg);
        // Writing probeg also sends nothing and only offers the market page after confirmation.
        writeProbegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new AlertDialog.Builder(view1.getContext())
                    .setTitle(R.string.Dostupno_v_polnoi)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                            startActivity(marketLaunch);
                        }
                    }).create()
                    .show();}
        });

        return view1;
    }
}
