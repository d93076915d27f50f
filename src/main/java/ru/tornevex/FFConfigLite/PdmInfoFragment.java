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

/**
 * Tab with two read-only lists, front and rear. Rows start with empty descriptions; nothing in
 * this class fills them.
 */
public class PdmInfoFragment extends Fragment {
	/**
	 * Static so other classes can reach the lists; every onCreateView replaces them with the
	 * newest view's objects.
	 */
	public static SimpleAdapter front2Adapter;
	public static ArrayList<HashMap<String, Object>> front2ItemList;
	public static String[] front2ItemNames;
	public static ListView front2ListView;
	public static SimpleAdapter rear2Adapter;
	public static ArrayList<HashMap<String, Object>> rear2ItemList;
	public static String[] rear2ItemNames;
	public static ListView rear2ListView;
	private Button readButton;
	private int readState;
	Handler handler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(
				R.layout.tab_frag_pdm_info, container, false);
		front2ListView = (ListView) root.findViewById(R.id.listViewPdmInfoFront);
		front2ItemList = new ArrayList<HashMap<String, Object>>();
		front2ItemNames = new String[0];
		front2ItemNames = getResources().getStringArray(R.array.itemDdmInfoFront);
		int i = 0;
		
		// One row per string in itemDdmInfoFront, in the order of the string array.
		while (i < front2ItemNames.length) {
			HashMap<String, Object> localHashMap = new HashMap<String, Object>();
			localHashMap.put("name", front2ItemNames[i]);
			localHashMap.put("description", "");
			localHashMap.put("icon", R.drawable.ic_info);
			front2ItemList.add(localHashMap);
			i++;
		}
		// Keys and view ids pair up by position: icon to image2, name to list_item_text1,
		// description to list_item_text2.
		front2Adapter = new SimpleAdapter(root.getContext(), front2ItemList,
				R.layout.list_item, new String[] { "icon", "name",
						"description" }, new int[] {
						R.id.image2, R.id.list_item_text1,
						R.id.list_item_text2 });
		front2ListView.setAdapter(front2Adapter);
		front2ListView.setFocusable(false);
		
		rear2ListView = (ListView) root.findViewById(R.id.listViewPdmInfoRear);
		rear2ItemList = new ArrayList<HashMap<String, Object>>();
		
		rear2ItemNames = new String[0];
		rear2ItemNames = getResources().getStringArray(R.array.itemDdmInfoRear);
		i = 0;
		while (i < rear2ItemNames.length) {
			HashMap<String, Object> localHashMap = new HashMap<String, Object>();
			localHashMap.put("name", rear2ItemNames[i]);
			localHashMap.put("description", "");
			localHashMap.put("icon", R.drawable.ic_info);
			rear2ItemList.add(localHashMap);
			i++;
		}
		rear2Adapter = new SimpleAdapter(root.getContext(), rear2ItemList,
				R.layout.list_item, new String[] { "icon", "name",
						"description" }, new int[] {
						R.id.image2, R.id.list_item_text1,
						R.id.list_item_text2 });
		rear2ListView.setAdapter(rear2Adapter);
		rear2ListView.setFocusable(false);
		
		readButton = (Button) root.findViewById(R.id.buttonPdmInfoRead);
		readButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(AppState.connected){
					// ResponseParser joins the E2 21, E2 22 and E2 23 answers when E2 23 arrives.
					// It also builds one line from the E2 1A and E2 17 answers when E2 19 arrives.
					// Keep those requests ahead of the ones that complete them.
					final String[] sl = new String[]{
							"03 22 D1 02 00 00 00 00 \r",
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
					CommandSendThread commandSendThread = new CommandSendThread(sl, handler);
					commandSendThread.start();
				}else{
					// Without a connection nothing is sent; only UiUpdater(1) is posted.
					readState = 1;
					handler.post(new UiUpdater(readState));
				}
				
			}
		});

		return root;
	}
}
