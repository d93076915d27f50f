/*
 * Builds the DDM information tab with two lists, front and rear. Each starts as one row per name
 * from a string array, with an empty description and an info icon. The row lists and adapters are
 * public static, so code outside the fragment can replace a row by index and call
 * notifyDataSetChanged. They are reassigned on every onCreateView. The read button sends a fixed
 * 24-command sequence through CommandSendThread when connected, and otherwise posts status 1 to
 * UiUpdater.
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

public class DdmInfoFragment extends Fragment  {
    private Button readButton;
    public static ListView frontList;
    public static ListView rearList;
    /**
     * Each row map uses the keys name, description and icon; a replacement row should carry all
     * three.
     */
    public static ArrayList<HashMap<String, Object>> frontItems;
    public static ArrayList<HashMap<String, Object>> rearItems;
    public static String[] frontNames;
    public static String[] rearNames;
    public static SimpleAdapter frontAdapter;
    public static SimpleAdapter rearAdapter;
    private int pendingState;
    /**
     * The no-argument constructor binds the handler to the looper of the creating thread. The same
     * handler goes to CommandSendThread.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_frag_ddm_info, container, false);

        frontList = root.findViewById(R.id.listViewDdmInfoFront);
        frontItems = new ArrayList<HashMap<String, Object>>();
        frontNames = getResources().getStringArray(R.array.itemDdmInfoFront);
        // The row count equals the string array length, so later index-based updates must stay
        // below it.
        for (int i = 0; i < frontNames.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put( "name", frontNames[i]);
            item.put( "description", "");
            item.put( "icon", R.drawable.ic_info);
            frontItems.add(item);
        }
        // The from keys and to ids pair by position: icon goes to image2, name to list_item_text1,
        // and description to list_item_text2.
        String[] frontFrom = {"icon","name","description"};
        int[] frontTo = {R.id.image2, R.id.list_item_text1, R.id.list_item_text2};
        frontAdapter = new SimpleAdapter(root.getContext(),frontItems,R.layout.list_item,frontFrom,frontTo);
        frontList.setAdapter(frontAdapter);
        frontList.setFocusable(false);

        // The rear list is built the same way from its own array, row list and adapter, so front
        // and rear rows are indexed independently.
        rearList = root.findViewById(R.id.listViewDdmInfoRear);
        rearItems = new ArrayList<HashMap<String, Object>>();
        rearNames = getResources().getStringArray(R.array.itemDdmInfoRear);
        for (int i = 0; i < rearNames.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put( "name", rearNames[i]);
            item.put( "description", "");
            item.put( "icon", R.drawable.ic_info);
            rearItems.add(item);
        }
        String[] rearFrom = {"icon","name","description"};
        int[] rearTo = {R.id.image2, R.id.list_item_text1, R.id.list_item_text2};
        rearAdapter = new SimpleAdapter(root.getContext(),rearItems,R.layout.list_item,rearFrom,rearTo);
        rearList.setAdapter(rearAdapter);
        rearList.setFocusable(false);

        readButton = root.findViewById(R.id.buttonDdmInfoRead);
        //при нажатии на кнопку читаем информацию
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.connected) {
                    // The 24 commands go out in this order, and several request lines repeat. Each
                    // is a space-separated byte string ending in a carriage return.
                    String[] commands = {"03 22 D1 02 00 00 00 00 \r",
                            "03 22 E2 21 00 00 00 00 \r",
                            "03 22 E2 22 00 00 00 00 \r",
                            "03 22 E2 23 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "03 22 E2 1A 00 00 00 00 \r",
                            "03 22 E2 17 00 00 00 00 \r",
                            "03 22 E2 19 00 00 00 00 \r",
                            "03 22 E6 10 00 00 00 00 \r",
                            "03 22 E6 11 00 00 00 00 \r",
                            "03 22 E6 12 00 00 00 00 \r",
                            "03 22 E2 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 00 00 00 00 00 00 \r",
                            "03 22 E2 13 00 00 00 00 \r",
                            "03 22 E2 12 00 00 00 00 \r",
                            "03 22 E2 14 00 00 00 00 \r",
                            "03 22 E2 84 00 00 00 00 \r",
                            "03 22 E2 85 00 00 00 00 \r",
                            "03 22 E2 86 00 00 00 00 \r",
                            "03 22 E2 04 00 00 00 00 \r"
                    };
                    new CommandSendThread(commands,handler).start();
                } else {
                    // Without a connection nothing is sent, and status 1 is posted through this
                    // fragment's handler.
                    pendingState = 1;
                    handler.post(new UiUpdater(pendingState));
                }
            }
        });

        return root;
    }
}
