package ru.tornevex.FFConfigLite;

import android.widget.ListView;

/**
 * Checks rows of the PDM config list from a hex string, four rows per digit.
 */
public class ItemCheckRunnable implements Runnable{

    String codes="";
    int offset = 0;
    int number = 0;
    String symbol;

    public ItemCheckRunnable(int number, String codes){
        this.number = number;
        this.codes = codes;
    }

    /**
     * One digit sets four rows starting at o, highest bit first: o+0 is 8, o+1 is 4, o+2 is 2, o+3
     * is 1. For example "A" (1010) checks o+0 and o+2. "0", lowercase letters and other characters
     * check nothing.
     */
    public void markCheckedItems(int o, String m){//mark checked items
        if(m.equals("1")){
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("2")){
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
        }
        if(m.equals("3")){
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("4")){
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
        }
        if(m.equals("5")){
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("6")){
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
        }
        if(m.equals("7")){
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("8")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
        }
        if(m.equals("9")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("A")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
        }
        if(m.equals("B")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("C")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
        }
        if(m.equals("D")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
        if(m.equals("E")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
        }
        if(m.equals("F")){
            PdmConfigFragment.configListView.setItemChecked(o + 0, true);
            PdmConfigFragment.configListView.setItemChecked(o + 1, true);
            PdmConfigFragment.configListView.setItemChecked(o + 2, true);
            PdmConfigFragment.configListView.setItemChecked(o + 3, true);
        }
    }

    /**
     * Changes views, so it has to run on the main thread.
     */
    public void run(){

        PdmConfigFragment.configListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        PdmConfigFragment.writeButton.setEnabled(true);

        // Clears every row first, so zero bits and rows past the last digit end up unchecked.
        for (int i = 0; i < PdmConfigFragment.configListView.getCount(); i++) {
            PdmConfigFragment.configListView.setItemChecked(i, false);
        }

        // Spaces are dropped so they do not consume a group of four rows.
        codes = codes.replaceAll(" ", "");
        System.out.println(codes);
        offset = 0;

        for(int i=0; i<codes.length(); i++){

            symbol = codes.substring(i, i+1);//получаем символы опции

            if(AppState.debugEnabled){
                System.out.println("m="+symbol);
                AppState.log("m="+symbol);
            }

            markCheckedItems(offset, symbol);

            // Example: codes "3F" checks rows 2 and 3, then rows 4 to 7.
            offset = offset + 4;
        }
    }
}
