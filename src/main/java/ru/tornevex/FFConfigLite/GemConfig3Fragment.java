/*
 * Builds a config tab whose list shows one row per entry of a string array, each with a name and
 * an editable description, and wires two buttons. Read sends a fixed sequence of command frames on
 * a CommandSendThread when AppState.connected is true; otherwise it posts UiUpdater with 1 to the
 * fragment's handler. Write only shows a dialog whose yes answer opens a market details page. The
 * view, list, adapter and rows are static, so other classes can reach the latest instance, and
 * every new view replaces them.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GemConfig3Fragment extends Fragment
{
    public static Button writeButton;
    public static Button readButton;
    public static ListView listView;

    public static String[] itemNames;
    public static ArrayList<HashMap<String, Object>> items;
    public static HashMap<String, Object> item;
    public static SimpleAdapter adapter;
    int pendingRead;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.tab_frag_gem_conf3, container, false);

        listView = rootView.findViewById(R.id.listViewGemConfig3);
        items = new ArrayList<>();

        itemNames = getResources().getStringArray(R.array.itemGemConfig3);
        
        // Every row starts with an empty description, and rows follow array order, so a row's
        // index equals its index in itemNames.
        for(int i = 0; i < itemNames.length; i++) {
            item = new HashMap<>();
            item.put("name", itemNames[i]);
            item.put("description", "");
            items.add(item);
        }

        // Keys map in order to the two view ids: name to the text view, description to the edit
        // text. GemViewBinder is set before the adapter is attached to the list, so the first
        // binding already uses it.
        adapter = new SimpleAdapter(rootView.getContext(),
            items, R.layout.list_item_gem3,
            new String[] { "name", "description" },
            new int[] { R.id.textViewGemConfig3, R.id.editTextGemConfig3 });
        adapter.setViewBinder(new GemViewBinder());
        listView.setAdapter(adapter);

        writeButton = rootView.findViewById(R.id.buttonGemConf3Write);
        writeButton.setEnabled(true);
        readButton = rootView.findViewById(R.id.buttonGemConf3Read);

        readButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(AppState.connected) {
                    // The thread sends these frames in array order and receives this fragment's
                    // handler.
                    String[] commands = {
                        "03 22 D1 00 00 00 00 00 \r",
                        "02 10 87 00 00 00 00 00 \r",
                        "03 22 D1 00 00 00 00 00 \r",
                        "02 21 01 00 00 00 00 00 \r",
                        "02 21 02 00 00 00 00 00 \r"
                    };
                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                    sendThread.start();
                } else {
                    // When not connected nothing is sent, and UiUpdater gets 1, the same value the
                    // other Gem fragments post in this case.
                    pendingRead = 1;
                    handler.post(new UiUpdater(pendingRead));
                }
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        return rootView;
    }

}
