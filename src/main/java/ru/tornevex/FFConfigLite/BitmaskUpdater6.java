/*
 * Turns a string of hexadecimal digits into check marks on GemConfig2Fragment.listView and enables
 * that screen's write button. The constructor only stores the string. run strips spaces, unchecks
 * every item, then passes the first six digits one at a time to applyBits with an offset that
 * grows by four. So digit i owns items 4i to 4i+3, and a full pass covers items 0 to 23.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class BitmaskUpdater6 implements Runnable {
    int                     code;
    String                  bits;
    String                  digit;
    int                     offset;                                                                         // сдвиг в битах, для правильного выбора байта в строке

    /**
     * Keeps the raw string, spaces included; nothing is parsed until run.
     */
    public BitmaskUpdater6(int code, String bits) {
        this.code = code;
        this.bits = bits;

    }

    // отмечает пункты списка по битам шестнадцатеричной цифры
    public void applyBits(int inOffset, String nibble){
        // The digit's most significant bit maps to item inOffset+0 and its least significant bit
        // to inOffset+3; for example "A" is 1010, so items inOffset+0 and inOffset+2 get checked.
        // Only the uppercase strings "1" to "F" match a branch: "0", lowercase letters or anything
        // else check nothing, and no branch unchecks an item.
        if (nibble.equals ("1")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("2")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("3")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("4")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
        }
        if (nibble.equals ("5")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("6")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("7")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("8")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
        }
        if (nibble.equals ("9")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("A")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("B")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("C")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
        }
        if (nibble.equals ("D")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("E")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);

        }
        if (nibble.equals ("F")) {
            GemConfig2Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig2Fragment.listView.setItemChecked (inOffset+3, true);
        }
    }


    public void run() {
        // setItemChecked is ignored while a ListView is in CHOICE_MODE_NONE, so the mode has to
        // change before any digit is applied.
        GemConfig2Fragment.listView.setChoiceMode (ListView.CHOICE_MODE_MULTIPLE);
        GemConfig2Fragment.writeButton.setEnabled(true);

        // applyBits only sets items to checked, so clearing them all first keeps marks from an
        // earlier value out of this one.
        for (int i = 0; i < GemConfig2Fragment.listView.getCount (); i++) {
            GemConfig2Fragment.listView.setItemChecked (i, false);
        }

        // Removing spaces lets grouped input such as "8F 00 01" be indexed as "8F0001", one hex
        // digit per character.
        bits = bits.replaceAll (" ", "");

        offset = 0 ;

        // At least six characters must remain after stripping, or substring throws
        // StringIndexOutOfBoundsException; extra characters are ignored. Tracing "8F0001": digit 0
        // "8" checks item 0, digit 1 "F" checks items 4 to 7, and digit 5 "1" at offset 20 checks
        // item 23.
        for (int i = 0; i < 6; i++) {
            digit = bits.substring (i, i + 1);
            applyBits(offset, digit);
            offset = offset + 4;
        }
    }
}
