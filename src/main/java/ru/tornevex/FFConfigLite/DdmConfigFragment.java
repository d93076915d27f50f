/*
 * Builds the DDM configuration tab. It has a list of configuration names that starts
 * non-checkable, a read button that sends a fixed command sequence when AppState reports a
 * connection, and a write button that starts disabled and only offers to open a store page. Its
 * views are kept in public static fields, reassigned on each onCreateView, so code outside the
 * fragment reaches the most recently created views.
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

import androidx.fragment.app.Fragment;

public class DdmConfigFragment extends Fragment {
    public static ListView configList;
    public static String[] configNames;
    public static Button readButton;
    public static Button writeButton;

    int pendingError;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * fragment. It is handed to CommandSendThread and used for posting UiUpdater.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.tab_frag_ddm_conf, container, false);

        configList = root.findViewById(R.id.listViewDdmConfig);
        configNames = getResources().getStringArray(R.array.itemDdmConfig);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(root.getContext(),R.layout.checked_text_ddm,configNames);
        // With CHOICE_MODE_NONE, setItemChecked shows no checks on this list until another mode is
        // set.
        configList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        configList.setAdapter(arrayAdapter);
        writeButton = root.findViewById(R.id.buttonDdmConfWrite);
        writeButton.setEnabled(false);

        readButton = root.findViewById(R.id.buttonDdmConfRead);
        //при нажатии на кнопку читаем конфигурацию
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.connected) {
                    // Each command is a space-separated byte string ending in a carriage return.
                    // CommandSendThread receives them in this order.
                    String[] commands = {"03 22 D1 00 00 00 00 00 \r",
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 01 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(commands,handler).start();
                } else {
                    // Nothing is sent without a connection. Status 1 is the same code
                    // UsbDeviceScanner and WifiConnectThread post to UiUpdater on failure.
                    pendingError = 1;
                    handler.post(new UiUpdater(pendingError));
                }
            }
        });
        //при нажатии на кнопку записи конфигурации
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No write happens here. The positive button opens a market: URI in whichever app
                // handles it, and the negative button only closes the dialog.
                new AlertDialog.Builder(root.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent dialogIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.exampledev.FFConfig"));
                                startActivity( dialogIntent );
                            }
                        }).create().show();
            }
        });
        return root;
    }
}
