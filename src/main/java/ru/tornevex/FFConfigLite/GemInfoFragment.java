/*
 * Builds the info tab: one list row per itemGemInfo string, each with an info icon, a title and an
 * empty description, plus a read button. When AppState.connected is true the button starts a
 * CommandSendThread with thirteen fixed frames and the fragment's handler; otherwise it posts
 * UiUpdater with 1 instead. itemNames, items, adapter and listView are static and replaced on
 * every new view, so code elsewhere sees only the latest one.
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

public class GemInfoFragment extends Fragment
{
    public static String[] itemNames;
    public static ArrayList<HashMap<String, Object>> items;
    public static SimpleAdapter adapter;
    public static ListView listView;
    private Button readButton;
    private int pendingState;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.tab_frag_gem_info, container, false);

        listView = view.findViewById(R.id.listViewGemInfo);
        items = new ArrayList<>();

        itemNames = getResources().getStringArray(R.array.itemGemInfo);
        
        for(int i = 0; i < itemNames.length; i++) {
            // A new map per row keeps the rows independent; sharing one map would make every row
            // show the last name.
            HashMap<String, Object> item = new HashMap<>();
            item.put("catname", itemNames[i]);
            item.put("description", "");
            item.put("icon", R.drawable.ic_info);
            items.add(item);
        }

        // The three keys bind in order to image2, list_item_text1 and list_item_text2, so the from
        // and to arrays must keep the same length and order.
        adapter = new SimpleAdapter(view.getContext(), items,
            R.layout.list_item, new String[] { "icon", "catname",
            "description" }, new int[] { R.id.image2,
            R.id.list_item_text1, R.id.list_item_text2 });
        listView.setAdapter(adapter);

        readButton = view.findViewById(R.id.buttonGemReadInfo);

        readButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(AppState.connected) {
                    // The thread sends these frames in array order. Nothing in this class fills
                    // the rows, so they keep their empty descriptions until other code updates
                    // items.
                    String[] commands = {
                        "03 22 D1 02 00 00 00 00 \r",
                        "03 22 E2 31 00 00 00 00 \r",
                        "03 22 E2 32 00 00 00 00 \r",
                        "03 22 E2 1A 00 00 00 00 \r",
                        "03 22 E2 17 00 00 00 00 \r",
                        "03 22 E2 19 00 00 00 00 \r",
                        "03 22 E6 10 00 00 00 00 \r",
                        "03 22 E6 11 00 00 00 00 \r",
                        "03 22 E2 00 00 00 00 00 \r",
                        "03 22 E1 14 00 00 00 00 \r",
                        "02 10 87 00 00 00 00 00 \r",
                        "03 22 D1 00 00 00 00 00 \r",
                        "02 21 07 00 00 00 00 00 \r"
                    };
              
                    CommandSendThread sendThread = new CommandSendThread(commands, handler);
                    sendThread.start();
                } else {
                    pendingState = 1;
                    handler.post(new UiUpdater(pendingState));
                }
            }
        });

        return view;
    }

}
