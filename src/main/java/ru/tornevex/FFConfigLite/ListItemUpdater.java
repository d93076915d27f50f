/*
 * Rewrites rows of HecInfoFragment's shared item list and refreshes its adapter, so
 * HecInfoFragment must have built itemList, itemNames and adapter before this runs. The
 * constructor stores a mode and a text. run maps the mode to a row index, takes the row's label
 * from itemNames and replaces the row through updateItem. Mode 9 instead fills eight rows from the
 * AppState key blocks.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

public class ListItemUpdater implements Runnable {
    /**
     * value, itemIndex and itemName are working fields that run overwrites for each row it writes.
     */
    String value;
    int itemIndex;
    String itemName;
    int mode;

    public ListItemUpdater(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }

    /**
     * Replaces the row with a fresh map under the three keys the list adapter binds. The index
     * must already exist in itemList, because set does not append. Concatenating with an empty
     * string turns a null description into the text "null".
     */
    private void updateItem(String name, String description, int index) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("name", name);
        item.put("description", "" + description);
        item.put("icon", R.drawable.ic_info);
        HecInfoFragment.itemList.set(index, item);
        HecInfoFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Only mode 0 changes the passed text, appending MainActivity.voltText; a value of "12.5"
        // shows as 12.5 followed by that suffix.
        if (mode == 0) {
            value = value + MainActivity.voltText;
            itemIndex = 0;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 1){
            itemIndex = 1;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 2){
            itemIndex = 2;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 3){
            itemIndex = 3;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 4){
            itemIndex = 4;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 5){
            itemIndex = 5;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 6){
            itemIndex = 6;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        // From mode 7 on, the row is not the mode number: 7 writes row 8, 10 writes row 9 and 8
        // writes row 10. No mode writes row 7, and a mode outside 0–10 changes nothing.
        if (mode == 7){
            itemIndex = 8;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        if (mode == 10){
            itemIndex = 9;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }

        if (mode == 8){
            itemIndex = 10;
            itemName = HecInfoFragment.itemNames[itemIndex];
            updateItem(itemName, value, itemIndex);
        }
        // Mode 9 ignores the passed value and fills rows 11..18 from AppState.keyBlock1..8, so
        // itemNames needs at least 19 entries.
        if (mode == 9){
            itemIndex = 11;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock1;
            updateItem(itemName, value, itemIndex);

            itemIndex = 12;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock2;
            updateItem(itemName, value, itemIndex);

            itemIndex = 13;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock3;
            updateItem(itemName, value, itemIndex);

            itemIndex = 14;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock4;
            updateItem(itemName, value, itemIndex);

            itemIndex = 15;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock5;
            updateItem(itemName, value, itemIndex);

            itemIndex = 16;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock6;
            updateItem(itemName, value, itemIndex);

            itemIndex = 17;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock7;
            updateItem(itemName, value, itemIndex);

            itemIndex = 18;
            itemName = HecInfoFragment.itemNames[itemIndex];
            value = AppState.keyBlock8;
            updateItem(itemName, value, itemIndex);
        }
    }
}
