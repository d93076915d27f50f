/*
 * Turns a mode code and a reply text into one list row, and is meant to be posted to the UI
 * thread, since it redraws adapters. Modes 0 to 7 fill frontItems rows 0 to 7, labelled from
 * frontNames. Modes 8 to 12 fill rearItems rows 0 to 4, labelled from rearNames. Any other mode
 * changes nothing.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

/**
 * Writes one reply text into a fixed row of the DdmInfoFragment lists, chosen by mode.
 */
public class DdmListUpdater implements Runnable{
	String text;
	int mode;
	/**
	 * index and entryName are working values that run() sets before each write.
	 */
	int index;
	String entryName;
	
	/**
	 * The row is replaced with a new map rather than edited, then the adapter is told to redraw.
	 */
	private void putEntryInList(String name, String description, int index) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        // Prefixing "" turns a null description into the text "null" instead of storing null.
        map.put("description", "" + description);
        map.put("icon", R.drawable.ic_info);
        DdmInfoFragment.frontItems.set(index, map);
        DdmInfoFragment.frontAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same row build as putEntryInList, but it writes to rearItems and redraws rearAdapter.
	 */
	private void putEntryInSecondList(String name, String description, int index) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("description", "" + description);
        map.put("icon", R.drawable.ic_info);
        DdmInfoFragment.rearItems.set(index, map);
        DdmInfoFragment.rearAdapter.notifyDataSetChanged();
	}

	
	public DdmListUpdater(int mode, String text){
		this.mode = mode;
		this.text = text;
	}
		
	@Override
	public void run() {
	    //handle incoming data
		if (mode == 0){
			// Only mode 0 appends MainActivity.voltText to the incoming text.
			text = text + MainActivity.voltText;
			// Front modes use the mode itself as the row, so mode 3 writes frontItems row 3.
			index = 0;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 1){
			index = 1;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 2){
			index = 2;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 3){
			index = 3;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 4){
			index = 4;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 5){
			index = 5;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 6){
			index = 6;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		if (mode == 7){
			index = 7;
			entryName = DdmInfoFragment.frontNames[index];
			putEntryInList(entryName, text, index);
		}
		// Rear modes use the mode minus 8 as the row. For example, mode 12 (rear version) writes
		// rearItems row 4.
		if (mode == 8){
			index = 0;
			entryName = DdmInfoFragment.rearNames[index];
			putEntryInSecondList(entryName, text, index);
		}
		if (mode == 9){
			index = 1;
			entryName = DdmInfoFragment.rearNames[index];
			putEntryInSecondList(entryName, text, index);
		}
		if (mode == 10){
			index = 2;
			entryName = DdmInfoFragment.rearNames[index];
			putEntryInSecondList(entryName, text, index);
		}
		if (mode == 11){
			index = 3;
			entryName = DdmInfoFragment.rearNames[index];
			putEntryInSecondList(entryName, text, index);
		}
		if (mode == 12){
			index = 4;
			entryName = DdmInfoFragment.rearNames[index];
			putEntryInSecondList(entryName, text, index);
		}
	}

}
