/*
 * Updates one row of EatcInfoFragment's shared info list with a new value. run maps codes 0 to 7
 * onto the row with the same index and takes that row's title from itemNames. updateListItem then
 * swaps in a fresh row map and tells the adapter to redraw. Code 0 also gets MainActivity.voltText
 * appended to its value; any code outside 0 to 7 leaves the list unchanged.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

public class EatcInfoUpdater implements Runnable {
    String name;
    String value;
    int index;
    int code;

    public EatcInfoUpdater(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Replaces the row rather than editing it, so the map keys must match the ones the list
     * adapter binds. The list must already hold index+1 rows or set throws. Concatenating with ""
     * turns a null value into the text "null".
     */
    private void updateListItem(String name, String value, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("description", value + "");
        map.put("icon", R.drawable.ic_info);
        EatcInfoFragment.itemMaps.set(index, map);
        EatcInfoFragment.itemAdapter.notifyDataSetChanged();
    }

    public void run() {
        if(code == 0) {
            value = value + MainActivity.voltText;
            this.index = 0;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 1) {
            this.index = 1;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 2) {
            this.index = 2;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 3) {
            this.index = 3;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 4) {
            this.index = 4;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 5) {
            this.index = 5;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 6) {
            this.index = 6;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
        if(code == 7) {
            this.index = 7;
            this.name = EatcInfoFragment.itemNames[this.index];
            updateListItem(this.name, value, this.index);
        }
    }
}
