/*
 * Puts one value into a row of RcmInfoFragment's information list: the step number picks the row
 * and the unit or wording, then the row's map is replaced and the adapter notified. Steps 0 to 8
 * map to rows 0 to 8, steps 9 to 12 to rows 10 to 13, step 13 to row 14, steps 14 to 17 to rows 16
 * to 19, and steps 18 and 19 to rows 20 and 21. Rows 9 and 15 are never written here, and steps
 * outside 0 to 19 change nothing.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

public class ExtendedInfoUpdater implements Runnable {
    int step;
    String text;
    String itemName;
    int index;

    public ExtendedInfoUpdater(int step, String text) {
        this.step = step;
        this.text = text;
    }

    /**
     * Builds a fresh map with the three keys the fragment's rows use and swaps it in with
     * List.set. The index must be below the row count, or set throws IndexOutOfBoundsException.
     * The name is passed through unchanged, so the label stays the same.
     */
    private void setInfoItem(String itemName, String itemDescription ,int index){
        HashMap<String, Object> item = new HashMap<>();
        item.put( "name", itemName);
        item.put( "description", "" + itemDescription);
        item.put( "icon", R.drawable.ic_info);
        RcmInfoFragment.itemData.set(index,item);
        RcmInfoFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Step 0 appends the volt suffix, so "12.4" shows as "12.4" followed by
        // MainActivity.voltText.
        if (step == 0){ index = 0; text = text + MainActivity.voltText; itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 1){ index = 1;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 2){ index = 2;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 3){ index = 3;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 4){ index = 4;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 5){ index = 5;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 6){ index = 6;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 7){ index = 7;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        // Only the exact text "00" shows the OK wording; any other value, even "0" or "000", shows
        // the error wording.
        if (step == 8){ index = 8;if(text.equals("00")){ text = MainActivity.okText; }
            else{ text = MainActivity.errorText; }
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        // Steps 9 to 12 and 14 to 17 append the ohm suffix. For example, step 14 with "2.1" writes
        // row 16 as "2.1" plus ohmText.
        if (step == 9){ index = 10; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 10){ index = 11; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 11){ index = 12; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 12){ index = 13; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        // Steps 13, 18 and 19 show the text as given; "" + text turns a null into the string
        // "null".
        if (step == 13){ index = 14; text = "" + text;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 14){ index = 16; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 15){ index = 17; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 16){ index = 18; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 17){ index = 19; text = text + MainActivity.ohmText;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 18){ index = 20; text = "" + text;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
        if (step == 19){ index = 21; text = "" + text;
            itemName = RcmInfoFragment.itemNames[index]; setInfoItem(itemName, text,index); }
    }
}
