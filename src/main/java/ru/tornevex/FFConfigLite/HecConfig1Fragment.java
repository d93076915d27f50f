/*
 * Builds a settings screen with three spinners and three checklists filled from string-array
 * resources, plus read and write buttons. Read sends a fixed list of five command strings on a
 * CommandSendThread, which gets this fragment's handler, but only while AppState.connected is
 * true; otherwise it posts UiUpdater(1) instead. Write sends nothing: it shows a Dostupno_v_polnoi
 * dialog whose yes button opens a market page for another package. The widgets are public static
 * so other classes can reach them without a reference to the fragment.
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

public class HecConfig1Fragment extends Fragment {
    /**
     * Each call to onCreateView reassigns these static fields, so they always point at the views
     * of the most recently created instance.
     */
    public static ListView      akkpListView;
    public static ListView      egurListView;
    public static ListView      menuListView;
    public static Spinner       menuSpinner;
    public static Spinner       akkpSpinner;
    public static Spinner       egurSpinner;
    public static Button        readButton;
    public static Button        writeButton;

    String[]                    akkpItems;
    String[]                    egurItems;
    String[]                    menuItems;

    /**
     * Set to 1 only on the not-connected path of the read button, the same value handed to
     * UiUpdater.
     */
    int                         pendingMode;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it is
     * given to CommandSendThread and also used to post UiUpdater.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate (R.layout.tab_frag_hec_config1, container, false);

        akkpSpinner = root.findViewById(R.id.spinnerHecConfig1Akkp);
        egurSpinner = root.findViewById(R.id.spinnerHecConfig1Egur);
        menuSpinner = root.findViewById(R.id.spinnerHecConfig1Pats);

        akkpListView = root.findViewById(R.id.listViewHecConfig1Akkp);

        akkpItems = getResources().getStringArray(R.array.itemHecConfig1AkkpCheck);
        ArrayAdapter<String> akkpAdapter = new ArrayAdapter<String> (root.getContext(), R.layout.checked_text, akkpItems);
        // In CHOICE_MODE_NONE taps cannot check items and setItemChecked is ignored, so code that
        // wants to show checks here must switch the mode first.
        akkpListView.setChoiceMode (ListView.CHOICE_MODE_NONE);
        akkpListView.setAdapter (akkpAdapter);
        // Not focusable, so the lists do not take keyboard or trackball focus away from the
        // buttons and spinners.
        akkpListView.setFocusable (false);

        egurListView = root.findViewById(R.id.listViewHecConfig1Egur);

        egurItems = getResources().getStringArray(R.array.itemHecConfig1EgurCheck);
        ArrayAdapter<String> egurAdapter = new ArrayAdapter<String> (root.getContext(), R.layout.checked_text, egurItems);
        egurListView.setChoiceMode (ListView.CHOICE_MODE_NONE);
        egurListView.setAdapter (egurAdapter);
        egurListView.setFocusable (false);


        menuListView = root.findViewById(R.id.listViewHecConfig1Menu);

        menuItems = getResources().getStringArray(R.array.itemHecConfig1Menu);
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<String> (root.getContext(), R.layout.checked_text, menuItems);
        menuListView.setChoiceMode (ListView.CHOICE_MODE_NONE);
        menuListView.setAdapter (menuAdapter);
        menuListView.setFocusable (false);

        readButton = root.findViewById (R.id.buttonHecConf1Read);
        readButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Only the shared AppState.connected flag decides between sending commands and
                // posting the not-connected update.
                if (AppState.connected) {                                                       // подключен
                    // The strings go to CommandSendThread in this order, the first one appearing
                    // twice; each ends with a carriage return.
                    String[] commands = {
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 01 00 00 00 00 00 \r",
                            "02 21 03 00 00 00 00 00 \r",
                    };
                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                    // The commands are sent on a separate thread, so the click returns at once and
                    // results come back through handler.
                    sendThread.start();

                } else {                                                                        // не подключен
                    pendingMode = 1;
                    // Posting rather than running directly queues UiUpdater(1) behind work already
                    // waiting on the handler's looper.
                    handler.post (new UiUpdater (1));
                }
            }
        });

        writeButton = root.findViewById (R.id.buttonHecConf1Write);




        writeButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Write only shows a dialog with a title; no answers the dialog with no action,
                // and yes opens the store page.
                new AlertDialog.Builder(root.getContext ()).setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface arg0, int arg1) {
                                Intent intent = new Intent (Intent.ACTION_VIEW);
                                String appPackageName = "ru.example.FFConfig";
                                intent.setData (Uri.parse ("market://details?id=" + appPackageName));
                                // If no installed app handles the market URI, startActivity throws
                                // ActivityNotFoundException.
                                startActivity (intent);
                            }
                        }).create().show();

            }
        });

        return root;
    }

}
