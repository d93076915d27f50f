/*
 * Shows a list with one row per entry of the itemPcmInfo string array, each row with an empty
 * description and an info icon. Its button, when AppState.connected is true, hands a fixed request
 * list to a CommandSendThread; otherwise it posts UiUpdater with code 1. The list view, adapter,
 * rows and names are public static and are replaced every time the view is created.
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

public class PcmInfoFragment extends Fragment {
    public static ListView pcmInfoListView;
    public static SimpleAdapter pcmInfoAdapter;
    public static ArrayList<HashMap<String, Object>> pcmInfoItems;
    public static String[] pcmInfoNames;
    private Button pcmInfoButton;
    private int pendingAction;
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs the
     * fragment. Both CommandSendThread and UiUpdater run through this handler.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pcmInfoRoot = inflater.inflate(R.layout.tab_frag_pcm_info, container, false);
        pcmInfoListView = pcmInfoRoot.findViewById(R.id.listViewPcmInfo);
        pcmInfoItems = new ArrayList<>();
        pcmInfoNames = getResources().getStringArray(R.array.itemPcmInfo);
        // The keys "icon", "name" and "description" must match the from array below, which maps
        // them in order to image2, list_item_text1 and list_item_text2.
        for (int i = 0; i < pcmInfoNames.length; i++) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("name", pcmInfoNames[i]);
            row.put("description", "");
            row.put("icon", R.drawable.ic_info);
            pcmInfoItems.add(row);
        }
        pcmInfoAdapter = new SimpleAdapter(pcmInfoRoot.getContext(), pcmInfoItems, R.layout.list_item, new String[]{"icon", "name", "description"}, new int[]{R.id.image2, R.id.list_item_text1, R.id.list_item_text2});
        pcmInfoListView.setAdapter(pcmInfoAdapter);
        pcmInfoButton = pcmInfoRoot.findViewById(R.id.buttonPcmInfo);
        pcmInfoButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Requests are sent in array order. E2 21-23 and then E2 1A, 17, 19 follow the
                // order in which AcuResponseThread stores number parts and then joins them on the
                // last reply.
                if (AppState.connected) {
                    // Identification requests sent to the module in sequence
                    new CommandSendThread(new String[]{
                            "03 22 11 72 00 00 00 00 \r",
                            "03 22 E2 21 00 00 00 00 \r",
                            "03 22 E2 22 00 00 00 00 \r",
                            "03 22 E2 23 00 00 00 00 \r",
                            "03 22 E2 1A 00 00 00 00 \r",
                            "03 22 E2 17 00 00 00 00 \r",
                            "03 22 E2 19 00 00 00 00 \r",
                            "03 22 E2 00 00 00 00 00 \r",
                            "AT D \r",
                            "AT E0 \r",
                            "AT E0 \r",
                            "AT E0 \r",
                            "AT E0 \r",
                            "AT E0 \r",
                            "AT E0 \r",
                            "AT H1 \r",
                            "AT H1 \r",
                            "AT H1 \r",
                            "AT H1 \r",
                            "AT H1 \r",
                            "AT H1 \r",

                            "09 04 \r",

                            "AT E0 \r",
                            "AT E0 \r",
                            "AT H1 \r",
                            "AT H1 \r",

                            "09 02 \r",
                    }, handler).start();
                } else {
                    // Nothing is sent while disconnected; code 1 goes to UiUpdater instead.
                    pendingAction = 1;
                    handler.post(new UiUpdater(pendingAction));}
            }});
        return pcmInfoRoot;
    }
}
