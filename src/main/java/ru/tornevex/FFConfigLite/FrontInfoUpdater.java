/*
 * Writes one value into AcuInfoFragment's information list. Steps 0 to 7 pick rows 0 to 7, the
 * row's map is replaced, and the adapter is notified. Only step 0 gets a suffix,
 * MainActivity.voltText, and steps outside 0 to 7 change nothing.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

public class FrontInfoUpdater implements Runnable {
    int step;
    String text;
    String itemName;
    int index;

    public FrontInfoUpdater(int step, String text) {
        this.step = step;
        this.text = text;
    }

    /**
     * Replaces the row with a fresh map holding the same three keys the list rows use. List.set
     * needs the index below the row count.
     */
    private void setInfoItem(String itemName, String itemDescription ,int index){
        HashMap<String, Object> item = new HashMap<>();
        item.put( "name", itemName);
        item.put( "description", "" + itemDescription);
        item.put( "icon", R.drawable.ic_info);
        AcuInfoFragment.itemData.set(index,item);
        AcuInfoFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // For example, step 0 with "12.6" shows "12.6" followed by the volt suffix in row 0.
        if (step == 0){ text = text + MainActivity.voltText; index = 0;
            itemName = AcuInfoFragment.itemNames[0]; setInfoItem(itemName, text,index); }
        if (step == 1){ index = 1;
            itemName = AcuInfoFragment.itemNames[1]; setInfoItem(itemName, text,index); }
        if (step == 2){ index = 2;
            itemName = AcuInfoFragment.itemNames[2]; setInfoItem(itemName, text,index); }
        if (step == 3){ index = 3;
            itemName = AcuInfoFragment.itemNames[3]; setInfoItem(itemName, text,index); }
        if (step == 4){ index = 4;
            itemName = AcuInfoFragment.itemNames[4]; setInfoItem(itemName, text,index); }
        if (step == 5){ index = 5;
            itemName = AcuInfoFragment.itemNames[5]; setInfoItem(itemName, text,index); }
        if (step == 6){ index = 6;
            itemName = AcuInfoFragment.itemNames[6]; setInfoItem(itemName, text,index); }
        if (step == 7){ index = 7;
            itemName = AcuInfoFragment.itemNames[7]; setInfoItem(itemName, text,index); }
    }
}
