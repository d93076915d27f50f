/*
 * Builds a tab whose rows pair each R.array.itemTcmInfo name with an info icon and an empty
 * description, bound through a SimpleAdapter to list_item by the keys "icon", "name" and
 * "description". The list, adapter, names and row maps are public static and are replaced on every
 * onCreateView. When AppState.connected is set, the button passes eleven frames to a
 * CommandSendThread on this fragment's handler; otherwise it posts UiUpdater with code 1.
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

public class TcmInfoFragment extends Fragment {
    public static ListView tcmInfoList;
    public static SimpleAdapter tcmInfoAdapter;
    public static String[] tcmInfoNames;
    public static ArrayList<HashMap<String, Object>> tcmInfoData;
    private Button tcmInfoButton;
    private int pendingCommand;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_frag_tcm_info, container,false);

        tcmInfoList = view.findViewById(R.id.listViewTcmInfo);
        tcmInfoData = new ArrayList<HashMap<String, Object>>();
        tcmInfoNames = getResources().getStringArray(R.array.itemTcmInfo);



        for(int i=0;i<tcmInfoNames.length;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", tcmInfoNames[i]);
            map.put("description", "");
            map.put("icon", R.drawable.ic_info);
            tcmInfoData.add(map);
        }

        tcmInfoAdapter = new SimpleAdapter(view.getContext(), tcmInfoData,
                R.layout.list_item,new String[] { "icon", "name",
                        "description" }, new int[]{ R.id.image2, R.id.list_item_text1, R.id.list_item_text2 });
        tcmInfoList.setAdapter(tcmInfoAdapter);

        tcmInfoButton = view.findViewById(R.id.buttonTcmInfo);
        tcmInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.connected) {
                    // Frames 2 to 4 carry E2 21, E2 22 and E2 23, which ResponseParserThread
                    // matches as part-number fragments and posts only on the third. Frames 6 to 8
                    // carry the plate serial, date and suffix bytes, and the last frame, E2 00,
                    // matches its version branch, which posts type 6.
                    String[] cmd = {
                            "03 22 D1 0B 00 00 00 00 \r",
                            "03 22 E2 21 00 00 00 00 \r",
                            "03 22 E2 22 00 00 00 00 \r",
                            "03 22 E2 23 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "03 22 E2 1A 00 00 00 00 \r",
                            "03 22 E2 17 00 00 00 00 \r",
                            "03 22 E2 19 00 00 00 00 \r",
                            "03 22 E6 10 00 00 00 00 \r",
                            "03 22 E6 11 00 00 00 00 \r",
                            "03 22 E2 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(cmd, handler).start();
                }else{ pendingCommand =1; handler.post(new UiUpdater(pendingCommand)); }
            }
        });

        return view;
    }
}
