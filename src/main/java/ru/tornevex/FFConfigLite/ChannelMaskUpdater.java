/*
 * Turns a hex string into checked rows of EatcConfigFragment's shared list. run clears every row,
 * strips spaces, then hands each character with a running offset to checkBits, which checks up to
 * four rows for that character. Row offset+0 stands for the digit's 8 bit, +1 for its 4 bit, +2
 * for its 2 bit and +3 for its 1 bit, so the string reads left to right as rows from the top. run
 * touches views directly, so it has to run on the thread that owns them.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class ChannelMaskUpdater implements Runnable {
    String bits;
    int code;
    /**
     * offset and digit are loop state that run rewrites on every pass; their values before run has
     * been called carry no meaning.
     */
    int offset;
    String digit;

    public ChannelMaskUpdater(int code, String bits) {
        this.code = code;
        this.bits = bits;
    }

    /**
     * Checks rows and never unchecks them, so it relies on run having cleared the list first. Only
     * uppercase 1 to 9 and A to F match; "0", lowercase letters or any other character check
     * nothing. Example: "B" (8+2+1) checks rows offset, offset+2 and offset+3.
     */
    public void checkBits(int offset, String digit) {
        if(digit.equals("1")) { EatcConfigFragment.configList.setItemChecked(3 + offset, true); }
        if(digit.equals("2")) { EatcConfigFragment.configList.setItemChecked(2 + offset, true); }
        if(digit.equals("3")) {
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("4")) { EatcConfigFragment.configList.setItemChecked(1 + offset, true); }
        if(digit.equals("5")) {
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("6")) {
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
        }
        if(digit.equals("7")) {
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("8")) { EatcConfigFragment.configList.setItemChecked(0 + offset, true); }
        if(digit.equals("9")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("A")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
        }
        if(digit.equals("B")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("C")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
        }
        if(digit.equals("D")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
        if(digit.equals("E")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
        }
        if(digit.equals("F")) {
            EatcConfigFragment.configList.setItemChecked(0 + offset, true);
            EatcConfigFragment.configList.setItemChecked(1 + offset, true);
            EatcConfigFragment.configList.setItemChecked(2 + offset, true);
            EatcConfigFragment.configList.setItemChecked(3 + offset, true);
        }
    }

    public void run() {
        EatcConfigFragment.configList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        EatcConfigFragment.writeButton.setEnabled(true);

        // Clearing every row first matters because checkBits only sets checks; without it, rows
        // from an earlier mask would stay checked.
        for(int i = 0; i < EatcConfigFragment.configList.getCount(); i++) {
            EatcConfigFragment.configList.setItemChecked(i,false);
        }

        // Spaces are removed so each remaining character maps to one four-row group; a kept space
        // would check nothing yet still push every later group down by four rows.
        bits = bits.replaceAll( " ", "");
        System.out.println(bits);

        /* Each hex digit sets four list items */
        offset = 0;
        // Example: "80 01" becomes "8001"; '8' at offset 0 checks row 0, the two '0' digits check
        // nothing at offsets 4 and 8, and '1' at offset 12 checks row 15.
        for(int i = 0; i < bits.length(); i++) {
            digit = bits.substring(i, i + 1);
            if(AppState.debugEnabled) { System.out.println("m=" + digit); AppState.log("m=" + digit); }
            checkBits(offset, digit);
            offset = offset + 4;
        }
    }
}
