/*
 * Builds the procedures tab: a scrollable error text field and three buttons, each of which opens
 * a yes/no dialog before acting. Read errors and reset module check AppState.connected only when
 * yes is pressed. If connected they start a CommandSendThread with their fixed frames and the
 * fragment's handler; otherwise they post UiUpdater with 1. Reset errors never sends anything; its
 * yes answer opens a market details page instead. The text field and buttons are static, so other
 * classes see the views of the latest instance.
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

public class GemProcFragment extends Fragment
{
    public static EditText errorText;
    public static Button resetGemButton;
    public static Button resetErrorsButton;
    public static Button readErrorsButton;
    int pendingState;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.tab_frag_gem_proc, container, false);

        // errorText is replaced on every new view, so code that writes errors reaches only the
        // newest field.
        errorText = rootView.findViewById(R.id.editTextGemError);
        errorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keep the parent from intercepting touches so the text field can scroll until the finger is lifted
                if (v.getId() == R.id.editTextGemError) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with ACTION_MASK drops the pointer index bits, so ACTION_UP matches
                    // whatever pointer index is packed into the action.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself.
                return false;
            }
        });

        readErrorsButton = rootView.findViewById(R.id.buttonGemReadError);
        readErrorsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                    .setTitle(R.string.Prochitat_oshibki)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The connection is checked at the moment yes is pressed, not when
                                // the dialog opened.
                                if(AppState.connected) {
                                    String[] commands = {
                                        "04 18 00 FF 00 00 00 00 \r"
                                    };
                                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                                    sendThread.start();
                                } else {
                                    // When not connected nothing is sent, and UiUpdater gets 1, as
                                    // in the reset branch below.
                                    pendingState = 1;
                                    handler.post(new UiUpdater(pendingState));
                                }
                            }
                        }).create();
                dialog.show();
            }
        });

        resetErrorsButton = rootView.findViewById(R.id.buttonGemResetError);
        resetErrorsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the other two buttons, this dialog never checks the connection or sends
                // frames; yes only launches an ACTION_VIEW intent for a market details URI.
                final AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    final Intent toMarket = new Intent(Intent.ACTION_VIEW);
                                    toMarket.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                                    startActivity(toMarket);
                                }
                            }).create();
                dialog.show();
            }
        });

        resetGemButton = rootView.findViewById(R.id.buttonResetGem);
        resetGemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes is the only path to the reset frames; the negative button passes a null
                // listener, which just closes the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                    .setTitle(R.string.Reboot_module_q)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(AppState.connected) {
                                    // The thread sends these three frames in order. The pair that
                                    // opens the list also appears, in the same order, just before
                                    // the final frames of the Gem info and config reads, so the
                                    // last frame is the only one unique to the reset.
                                    String[] commands = {
                                        "02 10 87 00 00 00 00 00 \r",
                                        "03 22 D1 00 00 00 00 00 \r",
                                        "02 11 01 00 00 00 00 00 \r"
                                    };
                                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                                    sendThread.start();
                                } else {
                                    pendingState = 1;
                                    handler.post(new UiUpdater(pendingState));
                                }
                            }
                        }).create();
                dialog.show();
            }
        });
        return rootView;
    }

}
