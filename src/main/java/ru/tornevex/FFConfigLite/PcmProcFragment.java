/*
 * Builds a tab with a scrollable error text field and four buttons, each of which asks for
 * confirmation in an AlertDialog first. Three of the buttons, when AppState.connected is true,
 * start a CommandSendThread with a fixed request list and this fragment's handler; otherwise they
 * post UiUpdater with code 1. The fourth opens an app store page through an ACTION_VIEW intent.
 * The field and buttons are public static, so other classes reach the views of the most recently
 * created instance.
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
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class PcmProcFragment extends Fragment {
    public static EditText pcmErrorEdit;
    public static Button resetPcmButton;
    public static Button readErrorButton;
    public static Button resetErrorButton;
    public static Button hecResetButton;
    Spinner engineSpinner;
    Handler handler = new Handler();
    int pendingFlag;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View procRoot = inflater.inflate(R.layout.tab_frag_pcm_proc, container, false);
        pcmErrorEdit = procRoot.findViewById(R.id.editTextPcmError);
        // Let the error text scroll inside the scrolling parent
        pcmErrorEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down, the parent is told not to intercept, so the text field
                // keeps the scroll. On ACTION_UP the parent may intercept again.
                if (v.getId() == R.id.editTextPcmError) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer index bits before the comparison with
                    // ACTION_UP.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still scrolls and
                // selects text itself.
                return false;
            }
        });
        engineSpinner = procRoot.findViewById(R.id.spinnerPcmEngine);
        resetPcmButton = procRoot.findViewById(R.id.buttonResetPcm);
        resetPcmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The negative button has a null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(procRoot.getContext())
                        .setTitle(R.string.Peregruzit_modul)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                if (AppState.connected) {
                                    // The three requests are sent in this order.
                                    new CommandSendThread(new String[]{
                                            "02 10 87 00 00 00 00 00 \r",
                                            "03 22 D1 00 00 00 00 00 \r",
                                            "02 11 01 00 00 00 00 00 \r",
                                    }, handler).start();
                                } else {
                                    // This is the same not-connected code 1 that the other buttons
                                    // and PcmInfoFragment post.
                                    pendingFlag = 1;
                                    handler.post(new UiUpdater(pendingFlag));}
                            }
                        }).create().show();
            }});
        readErrorButton = procRoot.findViewById(R.id.buttonReadError);
        readErrorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(procRoot.getContext())
                        .setTitle(R.string.Prochitat_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                if (AppState.connected) {
                                    // Sends a single request, which resetErrorButton also sends.
                                    new CommandSendThread(new String[]{
                                            "04 18 00 FF 00 00 00 00 \r",
                                    }, handler).start();
                                } else {
                                    pendingFlag = 1;
                                    handler.post(new UiUpdater(pendingFlag));}
                            }
                        }).create().show();
            }});
        resetErrorButton = procRoot.findViewById(R.id.buttonResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                new AlertDialog.Builder(procRoot.getContext())
                        .setTitle(R.string.Cbrosit_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                if (AppState.connected) {
                                    // Sends the clear request, then the same read request as
                                    // readErrorButton, so the error list is read again right after
                                    // clearing.
                                    new CommandSendThread(new String[]{
                                            "03 14 FF 00 00 00 00 00 \r",
                                            "04 18 00 FF 00 00 00 00 \r",
                                    }, handler).start();
                                } else {
                                    pendingFlag = 1;
                                    handler.post(new UiUpdater(pendingFlag));}
                            }
                        }).create().show();
            }});
        // This button has no connection check; confirming only opens a store page.
        hecResetButton = (Button) procRoot.findViewById(R.id.buttonHecResetKam);
        hecResetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                new AlertDialog.Builder(procRoot.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.example.FFConfig"));
                                // startActivity throws ActivityNotFoundException when no installed
                                // app handles the market: scheme.
                                startActivity(i);
                            }
                        }).create().show();
            }});
        return procRoot;
    }
}
