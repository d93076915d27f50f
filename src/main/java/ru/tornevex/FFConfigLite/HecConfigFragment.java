/*
 * Builds a screen with two checklists filled from string arrays, two spinners, and read and write
 * buttons kept in static fields for other classes. Read sends three fixed command strings on a
 * CommandSendThread with this fragment's handler while AppState.connected is true; otherwise it
 * posts UiUpdater(1). The write button starts disabled, and once enabled it only opens a
 * Dostupno_v_polnoi dialog that can open a market page.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class HecConfigFragment extends Fragment {
    /**
     * Static, so each onCreateView replaces them and outside code always sees the latest view.
     */
    public static ListView      hecListView;
    public static ListView      restailListView;
    public static Spinner       engineSpinner;
    public static Spinner       languageSpinner;
    public static Button        readButton;
    public static Button        writeButton;

    String[]                    items;
    String[]                    restailItems;

    /**
     * Holds 1 after a read attempt without a connection; it matches the value posted to UiUpdater.
     */
    int                         pendingMode;
    /**
     * Bound to the creating thread's looper; both the send thread and UiUpdater reach the UI
     * through it.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View root = inflater.inflate (R.layout.tab_frag_hec_config, container, false);

        hecListView = root.findViewById(R.id.listViewHecConfig);
        restailListView = root.findViewById(R.id.listViewHecConfigRestail);

        engineSpinner = root.findViewById(R.id.spinnerHecEngine);
        languageSpinner = root.findViewById(R.id.spinnerHecLanguage);

        items = getResources().getStringArray(R.array.itemHecConfig);
        restailItems = getResources().getStringArray(R.array.itemHecConfigRestail);

        ArrayAdapter<String> hecAdapter = new ArrayAdapter<String> (root.getContext(), R.layout.checked_text, items);
        // With CHOICE_MODE_NONE, setItemChecked calls are ignored, so the lists show no checks
        // until some code changes the mode.
        hecListView.setChoiceMode (ListView.CHOICE_MODE_NONE);
        hecListView.setAdapter (hecAdapter);
        hecListView.setFocusable (false);

        ArrayAdapter<String> restailAdapter = new ArrayAdapter<String> (root.getContext(), R.layout.checked_text, restailItems);
        restailListView.setChoiceMode (ListView.CHOICE_MODE_NONE);
        restailListView.setAdapter (restailAdapter);
        restailListView.setFocusable (false);

        writeButton = root.findViewById (R.id.buttonHecConfWrite);
        // Write starts disabled; ListEntryTask enables it after a read.
        writeButton.setEnabled(false);

        readButton = root.findViewById (R.id.buttonHecConfRead);
        readButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The shared connection flag picks the path; nothing is sent while it is false.
                if (AppState.connected) {                                                       // подключен
                    // System.out output goes to the device log, not to the screen.
                    System.out.println ("Кидаю сообщение");
                    // Sent in array order by CommandSendThread, each terminated by a carriage
                    // return.
                    String[] commands = {
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 00 00 00 00 00 00 \r",
                    };
                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                    sendThread.start();

                } else {                                                                        // не подключен
                    // Not connected: record mode 1 and queue UiUpdater(1) on handler instead of
                    // sending.
                    pendingMode = 1;
                    handler.post (new UiUpdater (1));
                }
            }
        });


        writeButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // No write happens here: yes leads to an ACTION_VIEW intent for a market URI, no
                // closes the dialog.
                new AlertDialog.Builder(root.getContext ()).setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface arg0, int arg1) {
                                Intent intent = new Intent (Intent.ACTION_VIEW);
                                final String appPackageName = "ru.example.FFConfig";
                                intent.setData (Uri.parse ("market://details?id=" + appPackageName));
                                // Throws ActivityNotFoundException when no app on the device
                                // handles the market scheme.
                                startActivity (intent);
                            }
                        }).create().show();
                
            }
        });

        return root;
    }

}
