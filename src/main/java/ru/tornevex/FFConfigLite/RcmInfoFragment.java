/*
 * Builds a list of info rows from a string array resource. The read button starts a
 * CommandSendThread with a fixed batch of request strings when AppState.connected is true, and
 * otherwise posts a UiUpdater carrying 1 to its handler. Rows at indexes 9 and 15 are filled
 * differently from the rest: their array text goes into the description slot, with an empty name
 * and no icon. The list view, the row maps and the adapter are public static fields that every
 * onCreateView replaces.
 */
package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class RcmInfoFragment extends Fragment {

    public static ListView listView;
    /**
     * One map per row, keyed by icon, name and description; an index in this list matches the same
     * index in itemNames.
     */
    public static ArrayList<HashMap<String,Object>> itemData;
    public static String[] itemNames;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it is passed to CommandSendThread.
     */
    Handler handler = new Handler();
    private Button readButton;
    public static SimpleAdapter adapter;
    private int pendingCommand=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        View rootView = inflater.inflate(R.layout.tab_frag_rcm_info, container, false);

        listView = rootView.findViewById(R.id.listViewRcmInfo);

        itemData = new ArrayList<>();

        itemNames = getResources().getStringArray(R.array.itemRcmInfo);

        for (int i = 0; i < itemNames.length; i++) {
            //add items to list
            HashMap<String, Object> map = new HashMap<>();
            // Only indexes 9 and 15 take the second branch; no icon key is put for those rows, and
            // their text moves to the description slot.
            if(i!=9&&i!=15) {
                map.put("name", itemNames[i]);//id1
                map.put("description", "");//id2
                map.put("icon", R.drawable.ic_info);
            }
            else{
                map.put("name", "");//id1
                map.put("description", itemNames[i]);//id2
            }
            // Every index adds exactly one map, so row positions stay aligned with the array even
            // for the two special rows.
            itemData.add(map);
        }

        /* Call the SimpleAdapter constructor with arguments for the current context,
         * item data source, list item layout, data source keys (String),
         * and layout item IDs (int) */
        adapter = new SimpleAdapter(rootView.getContext(), itemData, R.layout.list_item,
                new String[]{"icon", "name", "description" }, new int[]{R.id.image2, R.id.list_item_text1, R.id.list_item_text2});

        // Keys and view ids pair by position: icon to image2, name to list_item_text1 and
        // description to list_item_text2.
        listView.setAdapter(adapter);

        readButton = rootView.findViewById(R.id.buttonRcmInfo);

        readButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v ){
                // The connection is checked on each tap; every request string ends with a carriage
                // return, and the whole batch goes to one CommandSendThread with this fragment's
                // handler.
                if(AppState.connected) {
                    String[] commands = new String[]{
                            "03 22 D1 0B 00 00 00 00 " + "\r",
                            "03 22 E2 21 00 00 00 00 " + "\r",
                            "03 22 E2 22 00 00 00 00 " + "\r",
                            "03 22 E2 23 00 00 00 00 " + "\r",
                            "03 22 E2 24 00 00 00 00 " + "\r",
                            "03 22 E2 25 00 00 00 00 " + "\r",
                            "03 22 E2 1A 00 00 00 00 " + "\r",
                            "03 22 E2 17 00 00 00 00 " + "\r",
                            "03 22 E2 19 00 00 00 00 " + "\r",
                            "03 22 E6 10 00 00 00 00 " + "\r",
                            "03 22 E6 11 00 00 00 00 " + "\r",
                            "03 22 E6 12 00 00 00 00 " + "\r",
                            "03 22 E2 00 00 00 00 00 " + "\r",
                            "03 22 59 0F 00 00 00 00 " + "\r",
                            "03 22 59 0E 00 00 00 00 " + "\r",
                            "03 22 59 10 00 00 00 00 " + "\r",
                            "03 22 59 14 00 00 00 00 " + "\r",
                            "03 22 59 16 00 00 00 00 " + "\r",
                            "03 22 59 5B 00 00 00 00 " + "\r",
                            "03 22 E2 4A 00 00 00 00 " + "\r",
                            "03 22 E2 4B 00 00 00 00 " + "\r",
                            "03 22 59 11 00 00 00 00 " + "\r",
                            "03 22 59 15 00 00 00 00 " + "\r",
                            "03 22 59 17 00 00 00 00 " + "\r",
                            "03 22 59 5A 00 00 00 00 " + "\r",
                            "03 22 E2 48 00 00 00 00 " + "\r",
                            "03 22 E2 49 00 00 00 00 " + "\r",
                            "03 22 D1 00 00 00 00 00 " + "\r",
                            "02 21 01 00 00 00 00 00 " + "\r"
                    };
                    new CommandSendThread(commands, handler).start();
                }
                else{
                    // 1 is the only value this fragment assigns before posting.
                    pendingCommand = 1;
                    handler.post(new UiUpdater(pendingCommand));
                }
            }
        });


      return rootView;
    }

  }
