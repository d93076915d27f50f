/*
 * Builds a tab with a read-only list of item names, four spinners, and read and write buttons, and
 * publishes its views through static fields. Reading depends on AppState.connected. When it is
 * set, two fixed command lines go to a CommandSendThread together with this fragment's Handler, so
 * results posted back run on that handler's thread. Otherwise UiUpdater type 1 is posted instead.
 * Writing is never started here: the write button begins disabled, and a tap only shows a yes/no
 * dialog whose yes opens a store page through an ACTION_VIEW intent.
 */
package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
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

import androidx.fragment.app.Fragment;

public class AcuConfigFragment extends Fragment {

    /**
     * These static views are reassigned on every onCreateView, so they point at the views of the
     * most recently created instance.
     */
    static public Button readButton;
    static public Button writeButton;
    static public Spinner trimTypeSpinner;
    static public Spinner vehicleTypeSpinner;
    static public Spinner territorySpinner;
    static public Spinner bodyTypeSpinner;
    static public ListView listView;
    String[] configItems;
    int pendingAction;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Runnables posted from worker threads run there.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.tab_frag_acu_config, container, false);

        listView = rootView.findViewById(R.id.listViewAcuConfig);
        trimTypeSpinner = rootView.findViewById(R.id.spinnerAcuTrimType);
        vehicleTypeSpinner = rootView.findViewById(R.id.spinnerAcuVehicleType);
        territorySpinner = rootView.findViewById(R.id.spinnerAcuTerritory);
        bodyTypeSpinner = rootView.findViewById(R.id.spinnerAcuBodyType);
        configItems = getResources().getStringArray(R.array.itemAcuConfig);
        ArrayAdapter<String> cfgAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.checked_text, configItems);
        // CHOICE_MODE_NONE keeps no checked state, so the checked_text layout only sets how each
        // row looks.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(cfgAdapter);
        listView.setFocusable(false);
        writeButton = rootView.findViewById(R.id.buttonAcuConfWrite);
        writeButton.setEnabled(false);
        readButton = rootView.findViewById(R.id.buttonAcuConfRead);

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.connected)
                {
                    String[] commandString = {"03 22 D1 00 00 00 00 00 \r", "02 21 00 00 00 00 00 00 \r"};
                    new CommandSendThread(commandString, handler).start();
                }
                else
                {
                    // Only a flag is stored here. The UI change is posted through the handler
                    // rather than done inline.
                    pendingAction = 1;
                    handler.post(new UiUpdater(1));}
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(rootView.getContext());
                alertDialogBuilder
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.tornevex.FFConfig"));
                                startActivity(browserIntent);
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        return rootView;
    }
}
