/*
 * Builds the information tab: a list with one row per entry in the itemEatcInfo string array, and
 * a button that starts a fixed series of requests. The list, its backing maps, its names and its
 * adapter sit in static fields, so runnables outside the fragment can reach the same rows. When
 * the link is up, the button hands the command array to a CommandSendThread along with this
 * fragment's handler. When the link is down, it posts a UiUpdater with mode 1 instead.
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

public class EatcInfoFragment extends Fragment {

    /**
     * These static fields are replaced each time the view is created, so outside code always sees
     * the rows of the latest view.
     */
    public static ListView listView;
    public static ArrayList<HashMap<String, Object>> itemMaps;
    public static String[] itemNames;
    public static SimpleAdapter itemAdapter;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment. CommandSendThread and UiUpdater work is posted back through it.
     */
    Handler uiHandler = new Handler();
    private Button actionButton;
    private int actionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Привязка к Базовому фрагменту
        View rootView = inflater.inflate(R.layout.tab_frag_eatc_info, container, false);

        listView = rootView.findViewById(R.id.listViewEatcInfo);

        //Инициализация  массивов для основного адаптера
        itemMaps = new ArrayList<HashMap<String, Object>>();

        // Each name gets a row whose description starts empty and whose icon is ic_info; the row
        // count equals the array length.
        itemNames = getResources().getStringArray(R.array.itemEatcInfo);
        for (int i = 0; i < itemNames.length; i++) {
            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("name", itemNames[i]);
            itemMap.put("description", "");
            itemMap.put("icon", R.drawable.ic_info);
            itemMaps.add(itemMap);
        }
        // The key order matches the view id order: icon goes to image2, name to list_item_text1
        // and description to list_item_text2.
        itemAdapter = new SimpleAdapter(rootView.getContext(), itemMaps, R.layout.list_item, new String[]{"icon", "name", "description"}, new int[]{R.id.image2, R.id.list_item_text1, R.id.list_item_text2});
        listView.setAdapter(itemAdapter);

        actionButton = rootView.findViewById(R.id.buttonEatcInfo);

        // обработчик нажатия
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppState.connected) {

                    // There are seventeen lines, each ending in a carriage return. They are given
                    // to the thread in this array order, and several lines repeat.
                    String[] cmdQueue = {

                            "03 22 D1 02 00 00 00 00 " + "\r",
                            "03 22 E2 21 00 00 00 00 " + "\r",
                            "03 22 E2 22 00 00 00 00 " + "\r",
                            "03 22 E2 23 00 00 00 00 " + "\r",
                            "03 22 D1 00 00 00 00 00 " + "\r",
                            "03 22 E2 1A 00 00 00 00 " + "\r",
                            "03 22 E2 17 00 00 00 00 " + "\r",
                            "03 22 E2 19 00 00 00 00 " + "\r",
                            "03 22 E6 10 00 00 00 00 " + "\r",
                            "03 22 E6 11 00 00 00 00 " + "\r",
                            "03 22 E6 12 00 00 00 00 " + "\r",
                            "03 22 E2 00 00 00 00 00 " + "\r",
                            "03 22 D1 00 00 00 00 00 " + "\r",
                            "03 22 D1 00 00 00 00 00 " + "\r",
                            "02 10 87 00 00 00 00 00 " + "\r",
                            "03 22 D1 00 00 00 00 00 " + "\r",
                            "02 21 00 00 00 00 00 00 " + "\r",

                    };
                    CommandSendThread commandSendThread = new CommandSendThread(cmdQueue, uiHandler);
                    commandSendThread.start();
                } else {
                    // Mode 1 is the only value this fragment posts; what it shows is decided by
                    // UiUpdater.
                    actionMode = 1;
                    uiHandler.post(new UiUpdater(actionMode));
                }

            }
        });

        return rootView;
    }
}
