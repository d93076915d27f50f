/*
 * Rewrites one row of GemInfoFragment's shared item list with a label and a value, then refreshes
 * that list's adapter. The mode picks the row: each of modes 0 to 7 updates the row with the same
 * index, taking its label from itemNames at that index, and any other mode changes nothing. Only
 * mode 0 alters the value, by appending MainActivity.voltText.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

//Обновление строк списка информации
public class CategoryRowUpdater implements Runnable {
    /**
     * index and label are filled in by run from mode, not by the constructor.
     */
    int mode, index;
    String label, value;

    public CategoryRowUpdater(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }
    /**
     * This replaces the row with a new map holding catname, description and icon. A null
     * description shows as the text "null". It must run on the UI thread because it notifies the
     * adapter.
     */
    private void updateRow(String catName, String description, int index) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("catname", catName);
        item.put("description", "" + description);
        item.put("icon", R.drawable.ic_info);
        GemInfoFragment.items.set(index, item);
        GemInfoFragment.adapter.notifyDataSetChanged();
    }
    @Override
    public void run() {
        // Mode 0 is the only case that changes the text: a value of "12.6" becomes "12.6" followed
        // by voltText.
        if(mode == 0){
            index = 0;
            label = GemInfoFragment.itemNames[0];
            value = value + MainActivity.voltText;
            updateRow(label, value, index);
        }
        // Modes 1 to 7 show the value exactly as it was passed in.
        if(mode == 1){
            index = 1;
            label = GemInfoFragment.itemNames[1];
            updateRow(label, value, index);
        }
        if(mode == 2){
            index = 2;
            label = GemInfoFragment.itemNames[2];
            updateRow(label, value, index);
        }
        if(mode == 3){
            index = 3;
            label = GemInfoFragment.itemNames[3];
            updateRow(label, value, index);
        }
        if(mode == 4){
            index = 4;
            label = GemInfoFragment.itemNames[4];
            updateRow(label, value, index);
        }
        if(mode == 5){
            index = 5;
            label = GemInfoFragment.itemNames[5];
            updateRow(label, value, index);
        }
        if(mode == 6){
            index = 6;
            label = GemInfoFragment.itemNames[6];
            updateRow(label, value, index);
        }
        if(mode == 7){
            index = 7;
            label = GemInfoFragment.itemNames[7];
            updateRow(label, value, index);
        }
    }
}
