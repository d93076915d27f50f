/*
 * Same decoding as the six-digit updater, but it drives GemConfig1Fragment.listView and its write
 * button and reads eight hex digits. run switches the list to multiple choice, unchecks
 * everything, removes spaces and hands each digit with its offset to applyBits. Offsets step by
 * four, so the pass reaches items 0 to 31.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class BitmaskUpdater8 implements Runnable {
    int                     code;
    String                  bits;
    String                  digit;
    int                     offset;                                                                         // сдвиг в битах, для правильного выбора байта в строке

    /**
     * Only stores the string; spaces are removed later in run, which also rewrites this field.
     */
    public BitmaskUpdater8(int code, String bits) {
        this.code = code;
        this.bits = bits;

    }

    // отмечает пункты списка по битам шестнадцатеричной цифры
    public void applyBits(int inOffset, String nibble){
        // Bit 3 of the digit checks item inOffset+0 and bit 0 checks inOffset+3; "6" is 0110, so
        // items inOffset+1 and inOffset+2 are checked. Only uppercase "1" to "F" check anything;
        // "0", lowercase or longer strings leave the four items as they are.
        if (nibble.equals ("1")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("2")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("3")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("4")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
        }
        if (nibble.equals ("5")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("6")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("7")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("8")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
        }
        if (nibble.equals ("9")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("A")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
        }
        if (nibble.equals ("B")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("C")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
        }
        if (nibble.equals ("D")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
        if (nibble.equals ("E")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);

        }
        if (nibble.equals ("F")) {
            GemConfig1Fragment.listView.setItemChecked (inOffset+0, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+1, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+2, true);
            GemConfig1Fragment.listView.setItemChecked (inOffset+3, true);
        }
    }


    public void run() {
        // Checks set in CHOICE_MODE_NONE would be dropped by ListView, so the mode changes first.
        GemConfig1Fragment.listView.setChoiceMode (ListView.CHOICE_MODE_MULTIPLE);
        GemConfig1Fragment.writeButton.setEnabled(true);

        // Every item is unchecked up front because applyBits never clears one, so bits from a
        // previous value would otherwise stay visible.
        for (int i = 0; i < GemConfig1Fragment.listView.getCount (); i++) {
            GemConfig1Fragment.listView.setItemChecked (i, false);
        }

        // Spaces between byte pairs would shift every index, so they are removed before slicing.
        bits = bits.replaceAll (" ", "");

        offset = 0 ;

        // Needs eight characters after stripping, or substring throws
        // StringIndexOutOfBoundsException. Tracing "C100000F": digit 0 "C" checks items 0 and 1,
        // digit 1 "1" at offset 4 checks item 7, and digit 7 "F" at offset 28 checks items 28 to
        // 31.
        for (int i = 0; i < 8; i++) {
            digit = bits.substring (i, i + 1);
            applyBits(offset, digit);
            offset = offset + 4;
        }
    }
}
