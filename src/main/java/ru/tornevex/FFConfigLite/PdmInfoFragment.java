/*
 * Builds two lists, front and rear, with one row per entry in their string-array resources; each
 * row starts with an empty description and the info icon. The lists, adapters and views are kept
 * in static fields so code elsewhere can fill in descriptions after a read. When connected, the
 * Read button hands a fixed request list and the fragment's handler to CommandSendThread;
 * otherwise it posts UiUpdater with state 1.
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

public class PdmInfoFragment extends Fragment {
	/**
	 * These static fields are replaced every time onCreateView runs, so they point at the most
	 * recently created view.
	 */
	public static SimpleAdapter frontAdapter;
	public static ArrayList<HashMap<String, Object>> frontItemList;
	public static String[] frontItemNames;
	public static ListView frontListView;
	public static SimpleAdapter rearAdapter;
	public static ArrayList<HashMap<String, Object>> rearItemList;
	public static String[] rearItemNames;
	public static ListView rearListView;
	private Button readButton;
	private int readState;
	Handler handler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(
				R.layout.tab_frag_pdm_info, container, false);
		frontListView = root.findViewById(R.id.listViewPdmInfoFront);
		frontItemList = new ArrayList<HashMap<String, Object>>();
		frontItemNames = getResources().getStringArray(R.array.itemDdmInfoFront);
		int i = 0;
		
		// Rows are added in array order, so a row's index equals its name's position in
		// frontItemNames.
		while (i < frontItemNames.length) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", frontItemNames[i]);
			item.put("description", "");
			item.put("icon", R.drawable.ic_info);
			frontItemList.add(item);
			i++;
		}
		// The key array and the id array pair up by position: icon goes to image2, name to the
		// first text view and description to the second.
		frontAdapter = new SimpleAdapter(root.getContext(), frontItemList,
				R.layout.list_item, new String[] { "icon", "name",
						"description" }, new int[] {
						R.id.image2, R.id.list_item_text1,
						R.id.list_item_text2 });
		frontListView.setAdapter(frontAdapter);
		frontListView.setFocusable(false);
		
		rearListView = root.findViewById(R.id.listViewPdmInfoRear);
		rearItemList = new ArrayList<HashMap<String, Object>>();
		
		rearItemNames = getResources().getStringArray(R.array.itemDdmInfoRear);
		i = 0;
		// The rear list uses the same row layout as the front list, built from the rear names.
		while (i < rearItemNames.length) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", rearItemNames[i]);
			item.put("description", "");
			item.put("icon", R.drawable.ic_info);
			rearItemList.add(item);
			i++;
		}
		rearAdapter = new SimpleAdapter(root.getContext(), rearItemList,
				R.layout.list_item, new String[] { "icon", "name",
						"description" }, new int[] {
						R.id.image2, R.id.list_item_text1,
						R.id.list_item_text2 });
		rearListView.setAdapter(rearAdapter);
		rearListView.setFocusable(false);
		
		readButton = root.findViewById(R.id.buttonPdmInfoRead);
		readButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(AppState.connected){
					// Twenty-four request lines, each ending in a carriage return; some lines
					// repeat, and the list is handed over in this order.
					final String[] commands = new String[]{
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
					CommandSendThread commandSendThread = new CommandSendThread(commands, handler);
					commandSendThread.start();
				}else{
					// Without a connection nothing is sent, and state 1 goes to UiUpdater on the
					// fragment's handler.
					readState = 1;
					handler.post(new UiUpdater(readState));
				}
				
			}
		});

		return root;
	}
}
