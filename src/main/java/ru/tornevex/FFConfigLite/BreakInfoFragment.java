/*
 * Builds a tab whose rows pair each R.array.itemBreakInfo name with an info icon and an empty
 * description, bound through a SimpleAdapter. Each row is a HashMap whose keys "icon", "catname"
 * and "description" map by position to the three view ids of list_item_break. A value stored under
 * "description" in breakInfoData is therefore what the adapter shows in the second text view. When
 * AppState.connected is set, the read button passes eleven frames to a CommandSendThread on this
 * fragment's handler; otherwise it posts UiUpdater with code 1.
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

public class BreakInfoFragment extends Fragment {
    public static ListView breakInfoList;
    public static SimpleAdapter breakInfoAdapter;
    public static String[] breakInfoNames;
    private Button readButton;
    private int pendingCommand;
    public static ArrayList<HashMap<String, Object>> breakInfoData;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_frag_break_info, container,false);

        breakInfoList = view.findViewById(R.id.listViewBreakInfo);
        // A new list is made on every onCreateView, so the static field drops the rows built for
        // an earlier view.
        breakInfoData = new ArrayList<HashMap<String, Object>>();
        breakInfoNames = getResources().getStringArray(R.array.itemBreakInfo);

        for(int i=0;i<breakInfoNames.length;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("catname", breakInfoNames[i]);
            map.put("description", "");
            map.put("icon", R.drawable.ic_info);
            breakInfoData.add(map);
        }

        breakInfoAdapter = new SimpleAdapter(view.getContext(), breakInfoData,
                R.layout.list_item_break,new String[] { "icon", "catname",
                "description" }, new int[]{ R.id.image2_break, R.id.list_item_text1_break, R.id.list_item_text2_break });
        breakInfoList.setAdapter(breakInfoAdapter);

        readButton = view.findViewById(R.id.buttonBreakReadInfo);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.connected) {
                    // The frames are sent in this order. The first three carry E2 1A, E2 17 and E2
                    // 19, the bytes ResponseParserThread matches for plate serial, date and
                    // suffix. The suffix branch there joins the two stored values, so those
                    // replies must arrive before it.
                    String[] cmd = {
                            "03 22 E2 1A 00 00 00 00 \r",
                            "03 22 E2 17 00 00 00 00 \r",
                            "03 22 E2 19 00 00 00 00 \r",
                            "03 22 E2 00 00 00 00 00 \r",
                            "03 22 63 13 00 00 00 00 \r",
                            "03 22 63 14 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 00 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(cmd, handler).start();
                }else{ pendingCommand =1; handler.post(new UiUpdater(pendingCommand)); }
            }
        });

        return view;
    }
}
