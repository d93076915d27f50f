/*
 * Turns a string of hex digits into check marks on PdmConfigFragment.configListView, with four
 * rows per digit. run switches the list to multiple choice, enables the write button, clears every
 * check, strips spaces from the codes, and then passes each character with its row offset to
 * markCheckedItems. Because it changes views directly, it has to run on the main thread, for
 * example after being posted through a Handler.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class ItemCheckRunnable implements Runnable{

    /**
     * Raw code text given to the constructor; run removes its spaces before decoding.
     */
    String codes="";
    /**
     * Row index of the first of the four rows for the digit being decoded; run resets it to 0 at
     * the start.
     */
    int offset = 0;
    int number = 0;
    String symbol;

    public ItemCheckRunnable(int number, String codes){
        this.number = number;
        this.codes = codes;
    }

    /**
     * One digit sets four rows starting at offset, highest bit first: offset+0 is 8, offset+1 is 4,
     * offset+2 is 2, offset+3 is 1. For example "A" (1010) checks offset+0 and offset+2. "0",
     * lowercase letters and other characters check nothing.
     */
    public void markCheckedItems(int offset, String digit){//mark checked items
        // Each branch compares the whole string, so at most one branch matches a single character,
        // and a string longer than one character matches none.
        if(digit.equals("1")){
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("2")){
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
        }
        if(digit.equals("3")){
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("4")){
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
        }
        if(digit.equals("5")){
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("6")){
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
        }
        if(digit.equals("7")){
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("8")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
        }
        if(digit.equals("9")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("A")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
        }
        if(digit.equals("B")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("C")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
        }
        if(digit.equals("D")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
        if(digit.equals("E")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
        }
        if(digit.equals("F")){
            PdmConfigFragment.configListView.setItemChecked(offset + 0, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 1, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 2, true);
            PdmConfigFragment.configListView.setItemChecked(offset + 3, true);
        }
    }

    public void run(){

        // Multiple choice mode is set before checking, so several rows can stay checked at once.
        PdmConfigFragment.configListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The write button is enabled as soon as the decoded configuration is shown.
        PdmConfigFragment.writeButton.setEnabled(true);

        // Every row is cleared first, so rows whose bits are 0 end up unchecked rather than
        // keeping marks from an earlier run.
        for (int i = 0; i < PdmConfigFragment.configListView.getCount(); i++) {
            PdmConfigFragment.configListView.setItemChecked(i, false);
        }

        // Removing spaces makes each offset depend only on the digit's position: "1A 0" becomes
        // "1A0", which checks row 3, then rows 4 and 6, and leaves rows 8 to 11 unchecked.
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

            // The offset moves four rows for each character, whether or not markCheckedItems
            // recognised it, so later digits keep their positions.
            offset = offset + 4;
        }
    }
}
