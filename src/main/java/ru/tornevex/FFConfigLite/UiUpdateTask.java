package ru.tornevex.FFConfigLite;

import java.util.HashMap;

/**
 * Writes one value into a PdmInfoFragment list. Slots 0 to 7 go to front2ItemList at the same
 * position and slots 8 to 12 go to rear2ItemList at positions 0 to 4. Any other slot changes
 * nothing.
 */
public class UiUpdateTask implements Runnable {

    String itemValue;
    String itemName;
    int slot;
    int index;

    /**
     * The value is stored as given; only slot 0 later has MainActivity.voltText appended.
     */
    public UiUpdateTask(int slot, String value) {
        this.slot = slot;
        itemValue = value;
    }

    /**
     * Replaces rather than inserts, so front2ItemList must already hold an entry at position. The
     * adapter is then notified.
     */
    private void setInfoItem(String parameterName, String value, int position) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("name", parameterName);
        // Concatenating "" turns a null value into the text "null".
        temp.put("description", value + "");
        temp.put("icon", R.drawable.ic_info);
        PdmInfoFragment.front2ItemList.set(position, temp);
        PdmInfoFragment.front2Adapter.notifyDataSetChanged();
    }

    /**
     * Same as setInfoItem, but for rear2ItemList and rear2Adapter.
     */
    private void setErrorItem(String errName, String value, int position) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("name", errName);
        temp.put("description", value + "");
        temp.put("icon", R.drawable.ic_info);
        PdmInfoFragment.rear2ItemList.set(position, temp);
        PdmInfoFragment.rear2Adapter.notifyDataSetChanged();
    }

    /**
     * Changes adapter data and notifies it, so it has to run on the main thread.
     */
    @Override
    public void run() {
        if (slot == 0) {
            itemValue += MainActivity.voltText;
            index = 0;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 1) {
            index = 1;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 2) {
            index = 2;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 3) {
            index = 3;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 4) {
            index = 4;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 5) {
            index = 5;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 6) {
            index = 6;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }
        if (slot == 7) {
            index = 7;
            itemName = PdmInfoFragment.front2ItemNames[index];
            setInfoItem(itemName, itemValue, index);
        }

        // Rear positions are the slot minus 8, so slot 10 lands at rear position 2.
        if (slot == 8) {
            index = 0;
            itemName = PdmInfoFragment.rear2ItemNames[index];
            setErrorItem(itemName, itemValue, index);
        }
        if (slot == 9) {
            index = 1;
            itemName = PdmInfoFragment.rear2ItemNames[index];
            setErrorItem(itemName, itemValue, index);
        }
        if (slot == 10) {
            index = 2;
            itemName = PdmInfoFragment.rear2ItemNames[index];
            setErrorItem(itemName, itemValue, index);
        }
        if (slot == 11) {
            index = 3;
            itemName = PdmInfoFragment.rear2ItemNames[index];
            setErrorItem(itemName, itemValue, index);
        }
        if (slot == 12) {
            index = 4;
            itemName = PdmInfoFragment.rear2ItemNames[index];
            setErrorItem(itemName, itemValue, index);
        }
    }

}
