/*
 * Shows a tab with a list of configuration labels from resources, a read button and a write
 * button. The read button starts a CommandSendThread with four fixed frames when AppState reports
 * a connection, and otherwise posts a UiUpdater through the fragment's handler. The write button
 * is disabled when the view is created, and a click on it only offers to open a store page.
 */
package ru.tornevex.FFConfigLite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class PdmConfigFragment extends Fragment {
    /**
     * Public static, so other classes can reach the current views; each onCreateView replaces
     * them.
     */
    public static Button readButton, writeButton;
    public static ListView configListView;

    /**
     * Labels for the list rows, loaded from the itemDdmConfig string array each time the view is
     * created.
     */
    public static String[] configItems;

    /**
     * Bound to the Looper of the thread that constructs the fragment; CommandSendThread posts its
     * UiUpdater status tasks through it.
     */
    Handler handler = new Handler();
    int pendingAction;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_pdm_conf, container, false);
        configListView = rootView.findViewById(R.id.listViewPdmConfig);
        configItems = getResources().getStringArray(R.array.itemDdmConfig);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(rootView.getContext(), R.layout.checked_text_ddm, configItems);

        // With CHOICE_MODE_NONE rows cannot be checked, so the list only displays the labels.
        configListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        configListView.setAdapter(adapter);


        writeButton = rootView.findViewById(R.id.buttonPdmConfWrite);
        writeButton.setEnabled(false);

        readButton = rootView.findViewById(R.id.buttonPdmConfRead);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppState.connected) {
                    // Each frame ends with a carriage return, which CommandSendThread strips when
                    // logging. The frames are sent after its setup block, in this order, each one
                    // after the previous exchange finishes or times out.
                    String[] commands = {
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 01 00 00 00 00 00 \r"
                    };
                    CommandSendThread commandSendThread = new CommandSendThread(commands, handler);
                    commandSendThread.start();

                } else {
                    // With no link, code 1 is posted instead of sending anything.
                    pendingAction = 1;
                    handler.post(new UiUpdater(pendingAction));
                }
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The market: scheme URI is handed to whatever app handles it; the
                                // negative button only dismisses the dialog.
                                intent.setData(Uri.parse("market://details?id=example.FFConfig"));
                                startActivity(intent);
                            }
                        })
                        .create()
                        .show();
            }

        });
        return rootView;

    }

}
