/*
 * Builds the RCM tab: a scrollable error-text field and three buttons, each of which asks for
 * confirmation in an AlertDialog. Confirming the read button sends one command through
 * CommandSendThread when AppState.connected is true, and otherwise posts UiUpdater with state 1 on
 * the fragment's handler. Confirming either of the other two buttons opens a market page for
 * another package. The views are kept in public static fields, so other classes reach the views of
 * the most recent onCreateView, which overwrites them on every call.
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

public class RcmFragment extends Fragment {

    public static EditText errorText;

    public static Button readErrorButton;
    public static Button resetErrorButton;
    public static Button resetRcmButton;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment.
     * CommandSendThread receives it so that its results run on that thread.
     */
    Handler handler = new Handler();

    int state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_rcm_proc, container, false);
        errorText = rootView.findViewById(R.id.editTextRcmError);
        errorText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Не даём родителю перехватывать прокрутку текстового поля, пока палец не отпущен
                if ((v.getId() == R.id.editTextRcmError)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the touch to the EditText itself, so its scrolling and
                // cursor handling still work.
                return false;
            }
        });
        readErrorButton = rootView.findViewById(R.id.buttonRcmReadError);
        readErrorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Prochitat_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (AppState.connected) {
                                    // 04 18 00 FF 00 00 00 00
                                    String[] rcmReadError = {"04 18 00 FF 00 00 00 00 \r"};
                                    // The command is wrapped in a one-element array because
                                    // CommandSendThread takes an array. A new thread is started on
                                    // each confirmation.
                                    new CommandSendThread(rcmReadError, handler).start();
                                } else {
                                    // state is stored in a field and passed to UiUpdater, so the
                                    // UI update runs through the handler rather than inside the
                                    // dialog callback.
                                    state = 1;
                                    handler.post(new UiUpdater(state));
                                }
                            }
                        })
                        .create().show();
            }
        });
        resetErrorButton = (Button) rootView.findViewById(R.id.buttonRcmResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A market: link with ACTION_VIEW needs an app that handles it;
                                // otherwise startActivity throws ActivityNotFoundException.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + "com.example.FFConfig"));
                                startActivity(goToMarket);
                            }
                        })
                        .create().show();
            }
        });
        // This button behaves exactly like resetErrorButton: the same dialog title and the same
        // market link.
        resetRcmButton = (Button) rootView.findViewById(R.id.buttonResetRcm);
        resetRcmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + "com.example.FFConfig"));
                                startActivity(goToMarket);
                            }
                        })
                        .create().show();
            }
        });
        return rootView;
    }

}
