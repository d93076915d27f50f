/*
 * Shows the HEC information rows and sends their fixed request batch. onCreateView makes one row
 * per entry of the itemHecInfo string array, each with an empty description and the info icon, and
 * binds them to a SimpleAdapter. The button sends eighteen commands through one CommandSendThread
 * while AppState reports a connection, and otherwise posts a UiUpdater with state 1.
 */
package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

//Вкладка информации HEC
public class HecInfoFragment extends Fragment {
    private Button hecInfoButton;
    ListView listView;
    private int pendingState;
    /**
     * itemNames, itemList and adapter are static and replaced on every onCreateView, so code
     * outside the fragment reaches the rows of the newest view.
     */
    public static String[] itemNames;
    public static ArrayList<HashMap<String, Object>> itemList;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that builds it; it is
     * handed to the send thread and also posts the UiUpdater.
     */
    android.os.Handler handler = new android.os.Handler();
    public static SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        int i;
        View rootView = inflater.inflate(R.layout.tab_frag_hec_info, container, false);
        listView = rootView.findViewById(R.id.listViewHecInfo);
        itemList = new ArrayList<>();
        itemNames = new String[]{};
        itemNames = getResources().getStringArray(R.array.itemHecInfo);
        for(i = 0; i < itemNames.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("name", itemNames[i]);
            item.put("description", "");
            item.put("icon", R.drawable.ic_info);
            itemList.add(item);
        }
        // The from-keys and view ids pair up by position: icon goes to image2, name to
        // list_item_text1 and description to list_item_text2. The adapter wraps itemList itself,
        // so a row replaced in that list shows after notifyDataSetChanged.
        adapter = new SimpleAdapter(rootView.getContext(), itemList, R.layout.list_item,
                new String[]{"icon","name","description"},
                new int[]{R.id.image2, R.id.list_item_text1, R.id.list_item_text2});
        listView.setAdapter(adapter);
        hecInfoButton = rootView.findViewById(R.id.buttonHecInfo);
        hecInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.connected){
                    // Each entry ends with a carriage return; the fifteenth and seventeenth
                    // entries are the same request, and the whole array goes to a single thread.
                    String[] commands = {
                        "03 22 D1 02 00 00 00 00 \r",
                        "03 22 E2 21 00 00 00 00 \r",
                        "03 22 E2 22 00 00 00 00 \r",
                        "03 22 E2 23 00 00 00 00 \r",
                        "03 22 E2 1A 00 00 00 00 \r",
                        "03 22 E2 17 00 00 00 00 \r",
                        "03 22 E2 19 00 00 00 00 \r",
                        "03 22 E6 10 00 00 00 00 \r",
                        "03 22 E6 11 00 00 00 00 \r",
                        "03 22 E6 12 00 00 00 00 \r",
                        "03 22 E2 00 00 00 00 00 \r",
                        "03 22 61 80 00 00 00 00 \r",
                        "03 22 C1 04 00 00 00 00 \r",
                        "03 22 C1 0D 00 00 00 00 \r",
                        "03 22 D1 00 00 00 00 00 \r",
                        "02 10 87 00 00 00 00 00 \r",
                        "03 22 D1 00 00 00 00 00 \r",
                        "02 21 02 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(commands, handler).start();
                }
                else{
                    // When not connected, nothing is sent; state 1 is posted to UiUpdater on the
                    // handler's thread instead.
                    pendingState = 1;
                    handler.post(new UiUpdater(pendingState));
                }
            }
        });
        return rootView;
    }
}
