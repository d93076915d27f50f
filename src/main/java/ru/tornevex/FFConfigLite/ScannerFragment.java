/*
 * Live data screen: it copies seven rows of DatabaseHelper.pidsTable into scanTable, shows them in
 * a list, and uses one button to start or stop a CommandSender that sends each row's command.
 * Opening it sets shared AppState flags and the bus and header settings used by later sends, and
 * may first warn about the bus switch. Lifecycle callbacks keep AppState.scanning and
 * AppState.resumed in step with visibility, so leaving the screen always drops the scanning flag.
 */
package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ScannerFragment extends Fragment {
    /**
     * Row i follows scanListPids[i]; the columns are copied unchanged from pidsTable: 0 is shown
     * as description1, 1 is the command text, 2 and 3 are the two language versions of the name.
     */
    public static String[][]                    scanTable;

    /**
     * One map per scanTable row in the same order; its keys must match the from array given to the
     * SimpleAdapter.
     */
    public static ArrayList<HashMap<String, Object>> scanItems;
    public static ListView                      scanListView;
    public static SimpleAdapter                 adapter;
    public static Button                        scanButton;

    @Override
    public void onPause () {
        // Pausing ends any scan by clearing the flag and resets the button to Read, so returning
        // to the screen needs a fresh tap.
        super.onPause ();
        AppState.scanning = false;
        AppState.resumed = false;
        scanButton.setBackgroundResource (R.drawable.button_effect_blu);
        scanButton.setText (getResources().getText (R.string.Read));
    }

    @Override
    public void onStop () {
        // Clears the flags again without touching the button, which onPause has already reset.
        super.onStop ();
        AppState.scanning = false;
        AppState.resumed = false;
    }

    @Override
    public void onStart () {
        super.onStart ();
        // Set again here because onCreateView does not run when the fragment restarts with its
        // existing view.
        AppState.resumed = true;
    }

    /**
     * Receives 1 only when a scan is requested without a connection, and that value goes to
     * UiUpdater.
     */
    private int                                 pendingState;
    Handler handler = new Handler();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Only called because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate (R.menu.menu_scanner, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate (R.layout.activity_scanner, container, false);

        setHasOptionsMenu(true);

        AppState.resumed = true;
        // scannerOpen and busy are reset each time the view is built, so a busy state left from
        // another screen does not carry over.
        AppState.scannerOpen = true;
        AppState.busy = false;
        MainActivity.toolbar.setSubtitle (R.string.Scanner);

        // & evaluates all three flags. The warning shows only when the bus was medium-speed,
        // the link is up and warnings are not suppressed; later opens skip it while highSpeedCan
        // stays true.
        if (!AppState.highSpeedCan & AppState.connected & !AppState.warningShown) {
            new AlertDialog.Builder(root.getContext ()).setTitle(R.string.hs_can)
                    .setMessage(R.string.Vysokay_shina)
                    .setPositiveButton(android.R.string.yes, null)
                    .create().show();

        }

        // Set after the check, so the warning above uses the value left by the previous screen.
        AppState.highSpeedCan = true;

        // Header and reply address must stay paired. TcmTabFragment writes a different pair into the
        // same AppState fields, so whichever screen was opened last decides the target.
        AppState.protocolCommand = "AT TP6\r";
        AppState.headerCommand = "AT SH7DF\r";
        AppState.allowLongCommand = "AT AL\r";
        AppState.ecuHeader = "7E8";

        // Must run before the copy loop, which reads DatabaseHelper.pidsTable.
        DatabaseHelper.loadPidTables ();
        scanListView = root.findViewById (R.id.listViewScanner);

        scanItems = new ArrayList <HashMap <String, Object>> ();
        // Row indexes into pidsTable; each must be below its length or the copy throws
        // ArrayIndexOutOfBoundsException. For example, scanTable[2] is filled from pidsTable[4].
        int[] scanListPids = {1, 3, 4, 6, 9, 10, 14};
        scanTable = new String[scanListPids.length][5];

        for (int i=0; i < scanListPids.length; i++) {
            scanTable[i][0] = DatabaseHelper.pidsTable[scanListPids[i]][0];
            scanTable[i][1] = DatabaseHelper.pidsTable[scanListPids[i]][1];
            scanTable[i][2] = DatabaseHelper.pidsTable[scanListPids[i]][2];
            scanTable[i][3] = DatabaseHelper.pidsTable[scanListPids[i]][3];
            scanTable[i][4] = DatabaseHelper.pidsTable[scanListPids[i]][4];
        }

        for (int i = 0; i < scanTable.length; i++) {
            HashMap <String, Object> map = new HashMap <String, Object> ();
            // Only this exact language string selects column 3; any other value shows column 2.
            if (MainActivity.language.equals ("русский")) {
                map.put ("name", scanTable[i][3]);
            } else {
                map.put ("name", scanTable[i][2]);
            }
            // The middle text view starts blank for every row.
            map.put ("description", "");
            map.put ("description1", scanTable[i][0]);
            scanItems.add (map);
        }


        // Maps name, description and description1 to the three text views of list_item_scanner, in
        // that order.
        adapter = new SimpleAdapter (root.getContext(), scanItems, R.layout.list_item_scanner, new String[]{"name", "description", "description1"}, new int[]{R.id.textViewScanner1, R.id.textViewScanner2, R.id.textViewScanner3});
        scanListView.setAdapter (adapter);

        scanButton = root.findViewById (R.id.buttonScanner);
        scanButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // One button both starts and stops, keyed on the shared AppState.scanning flag.
                if (AppState.scanning == false) {
                    AppState.scanning = true;
                    if (AppState.connected) {
                        scanButton.setBackgroundColor (getResources().getColor (R.color.colorAccent));
                        scanButton.setText (R.string.stop);
                        // Commands are built in list order from column 1 with a space and a
                        // carriage return added, so PIDsArray[i] belongs to row i.
                        String[] PIDsArray = new String[scanTable.length];
                        for (int i = 0; i < scanTable.length; i++) {
                            PIDsArray[i] = (scanTable[i][1]) + " \r";
                        }
                        CommandSender dataScanner = new CommandSender(PIDsArray, handler);
                        // Starts the sender as a separate thread; it gets handler to reach the UI.
                        dataScanner.start ();
                    } else {
                        // Without a connection the flag and button go back to idle at once, so the
                        // next tap can try again, and UiUpdater(1) is queued.
                        scanButton.setBackgroundResource (R.drawable.button_effect_blu);
                        scanButton.setText (getResources().getText (R.string.Read));
                        AppState.scanning = false;
                        pendingState = 1;
                        handler.post (new UiUpdater (pendingState));
                    }
                } else {
                    // Stopping only clears the flag and restores the button; the sender is not
                    // referenced here.
                    AppState.scanning = false;
                    scanButton.setBackgroundResource (R.drawable.button_effect_blu);
                    scanButton.setText (getResources().getText (R.string.Read));
                }
            }
        });

        return root;
    }
}
