/*
 * A Runnable meant to be posted to a Handler. It writes one labelled value into PdmInfoFragment's
 * front or rear list and refreshes that list's adapter. It reads PdmInfoFragment's static lists,
 * name arrays and adapters, so these must exist first, and it has to run on the UI thread because
 * it notifies an adapter.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

/**
 * Writes one value into a PdmInfoFragment list. Slots 0 to 7 go to frontItemList at the same
 * position and slots 8 to 12 go to rearItemList at positions 0 to 4. Any other slot changes
 * nothing.
 */
public class UiUpdateTask implements Runnable {

    String itemValue;
    String itemName;
    /**
     * slot picks both the list and the position. index and itemName are only working values,
     * filled in by run.
     */
    int slot;
    int index;

    public UiUpdateTask(int slot, String value) {
        this.slot = slot;
        itemValue = value;
    }

    /**
     * Replaces rather than inserts, so frontItemList must already hold an entry at position. The
     * adapter is then notified.
     */
    private void setFrontItem(String parameterName, String value, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", parameterName);
        // Concatenating with "" turns a null value into the text "null" instead of failing.
        map.put("description", value + "");
        map.put("icon", R.drawable.ic_info);
        PdmInfoFragment.frontItemList.set(position, map);
        PdmInfoFragment.frontAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setFrontItem, but for rearItemList and rearAdapter.
     */
    private void setRearItem(String parameterName, String value, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", parameterName);
        map.put("description", value + "");
        map.put("icon", R.drawable.ic_info);
        PdmInfoFragment.rearItemList.set(position, map);
        PdmInfoFragment.rearAdapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        if (slot == 0) {
            // Only slot 0 has MainActivity.voltText appended to its value.
            itemValue += MainActivity.voltText;
            index = 0;
            // The label comes from frontItemNames at the same index as the list position, so that
            // array needs at least 8 names.
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 1) {
            index = 1;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 2) {
            index = 2;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 3) {
            index = 3;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 4) {
            index = 4;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 5) {
            index = 5;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 6) {
            index = 6;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }
        if (slot == 7) {
            index = 7;
            itemName = PdmInfoFragment.frontItemNames[index];
            setFrontItem(itemName, itemValue, index);
        }

        if (slot == 8) {
            // Slots 8–12 are shifted down by 8, so rearItemNames needs at least 5 names and
            // rearItemList needs at least 5 entries.
            index = 0;
            itemName = PdmInfoFragment.rearItemNames[index];
            setRearItem(itemName, itemValue, index);
        }
        if (slot == 9) {
            index = 1;
            itemName = PdmInfoFragment.rearItemNames[index];
            setRearItem(itemName, itemValue, index);
        }
        if (slot == 10) {
            index = 2;
            itemName = PdmInfoFragment.rearItemNames[index];
            setRearItem(itemName, itemValue, index);
        }
        if (slot == 11) {
            index = 3;
            itemName = PdmInfoFragment.rearItemNames[index];
            setRearItem(itemName, itemValue, index);
        }
        if (slot == 12) {
            index = 4;
            itemName = PdmInfoFragment.rearItemNames[index];
            setRearItem(itemName, itemValue, index);
        }
    }

}
