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

public class BreakFragment extends Fragment {
    /**
     * Reassigned on every onCreateView; the dialog builders read its context when a button is
     * clicked, not when the listener is created.
     */
    public static View rootView;
    public static EditText breakErrorText;
    // ----- UI элементы BREAKS ----- //
    public static Button readErrorButton;
    public static Button resetErrorButton;
    public static Button resetBreakButton;
    public static Button resetDdsButton;
    public static Button breakConfigFrontButton;
    public static Button breakConfigRearButton;
    /**
     * UI code for UiUpdater. The value 1 shows the R.string.No_Elm327 toast, moves the main button
     * back and clears AppState.uiConnected.
     */
    int state;
    /**
     * Built with the no-argument constructor when the class is initialized, so it posts to the
     * Looper of that thread. It serves both the command threads and the not-connected messages.
     */
    public static Handler uiHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_frag_break_proc, container, false);
        breakErrorText = rootView.findViewById(R.id.editTextBreakError);
        // While a finger is down, the parent is asked not to intercept touches, so the text can
        // scroll inside a scrolling container. ACTION_UP hands control back. Returning false keeps
        // the EditText's own touch handling.
        breakErrorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.editTextBreakError) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    // Masking drops the pointer-index bits, so only the action code is compared
                    // with ACTION_UP.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Looked up here because their listeners are attached further down, after the read and
        // reset listeners.
        breakConfigFrontButton = (Button)rootView.findViewById(R.id.buttonBreakConfigProkachkaFront);
        breakConfigRearButton = (Button)rootView.findViewById(R.id.buttonBreakConfigProkachkaRear);
        resetDdsButton = (Button)rootView.findViewById(R.id.buttonBreakResetDds);

        // ----- Обработчики BREAKS ----- //
        readErrorButton = rootView.findViewById(R.id.buttonBreakReadError);
        readErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Prochitat_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connection is checked when the user confirms, not when the
                                // button is pressed, so a link lost while the dialog is open falls
                                // into the else branch.
                                if (AppState.connected) {
                                    // One command line; the trailing carriage return ends it as a
                                    // single line for the receiver.
                                    String[] commands = {"04 18 00 FF 00 00 00 00 \r"};
                                    new CommandSendThread(commands, uiHandler).start();
                                } else {
                                    state = 1;
                                    uiHandler.post(new UiUpdater(state));
                                }
                            }
                        })
                        .create().show();
            }});

        resetErrorButton = (Button)rootView.findViewById(R.id.buttonBreakResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // startActivity is the fragment's own method, so the fragment must
                                // still be attached when the user confirms.
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=ru.tornevex.FFConfig"));
                                startActivity(marketIntent);
                            }
                        }).create().show();

            }});

        resetBreakButton = rootView.findViewById(R.id.buttonResetBreak);
        resetBreakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Reboot_module_q)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppState.connected) {
                                    // Printed regardless of AppState.debugEnabled, unlike the
                                    // gated logging in BluetoothConnectThread.
                                    System.out.println("Кидаю сообщение");
                                    // Three lines handed to one thread in array order, so the
                                    // order here is the order they are passed on.
                                    String[] commands = {"02 10 87 00 00 00 00 00 \r",
                                            "03 22 D1 00 00 00 00 00 \r",
                                            "02 10 81 00 00 00 00 00 \r"};
                                    new CommandSendThread(commands, uiHandler).start();
                                } else {
                                    state = 1;
                                    uiHandler.post(new UiUpdater(state));
                                }
                            }
                        })
                        .create().show();
            }});


        // Same confirmation and market redirect as resetErrorButton; the front and rear buttons
        // below repeat it unchanged.
        resetDdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=ru.tornevex.FFConfig"));
                                startActivity(marketIntent);
                            }
                        }).create().show();
            }
        });

        breakConfigFrontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=ru.tornevex.FFConfig"));
                                startActivity(marketIntent);
                            }
                        }).create().show();
            }
        });

        breakConfigRearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(rootView.getContext());
                builder.setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=ru.tornevex.FFConfig"));
                                startActivity(marketIntent);
                            }
                        }).create().show();
            }
        });
        // The returned view is the same object kept in the static rootView field.
        return rootView;
    }
}
