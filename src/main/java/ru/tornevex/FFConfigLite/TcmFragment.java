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

public class TcmFragment extends Fragment {
    public static EditText tcmErrorText;
    public static Button readErrorButton;
    public static Button tcmResetErrorButton;
    public static Button tcmResetKamButton;
    Spinner gearSpinner;
    int state;
    /**
     * Created when the fragment is constructed, on that thread's Looper; the command thread and
     * the not-connected message both post through it.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the anonymous listeners can capture it and read its context when they
        // fire.
        final View rootView = inflater.inflate(R.layout.tab_frag_tcm_proc, container, false);
        tcmErrorText = rootView.findViewById(R.id.editTextTcmError);
        // Blocks parent interception until ACTION_UP so the text scrolls on its own; returning
        // false keeps the EditText's normal handling.
        tcmErrorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.editTextTcmError) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // ----- UI элементы TCM ----- //
        gearSpinner = (Spinner)rootView.findViewById(R.id.spinnerTcmGear);
        readErrorButton = rootView.findViewById(R.id.buttonReadError);
        tcmResetErrorButton = (Button)rootView.findViewById(R.id.buttonTcmResetError);
        tcmResetKamButton = (Button)rootView.findViewById(R.id.buttonTcmResetKam);

        // ----- Обработчики TCM ----- //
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
                                // Checked at confirmation time, so a link dropped while the dialog
                                // is open leads to UiUpdater(1) instead of a send.
                                if (AppState.connected) {
                                    // One command line, ended by a carriage return, passed as a
                                    // one-element array.
                                    String[] commands = {"04 18 00 FF 00 00 00 00 \r"};
                                    new CommandSendThread(commands, handler).start();
                                } else {
                                    state = 1;
                                    handler.post(new UiUpdater(state));
                                }
                            }
                        })
                        .create().show();
            }});

        tcmResetErrorButton.setOnClickListener(new View.OnClickListener() {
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

            }});

        tcmResetKamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 counts as no choice: the toast R.string.Vyberite_tip_akpp is shown
                // instead of the dialog.
                if (gearSpinner.getSelectedItemPosition() != 0) {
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
                } else {
                    // The shared static toast is reused, so setText replaces whatever message it
                    // showed last.
                    MainActivity.toast.setText(R.string.Vyberite_tip_akpp);
                    MainActivity.toast.show();
                }
            }
        });
        return rootView;
    }
}
