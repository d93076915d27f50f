/*
 * A Runnable that turns a hex response into checked items in RcmConfigFragment's list. It switches
 * the list to multiple choice, enables the write button and clears every check. Then it walks the
 * hex digits, raising the item offset by four per digit, so the four bits of each digit land on
 * four consecutive items. It works on views directly, so it has to run on the UI thread, for
 * example when posted through a Handler.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class RcmConfigBitsTask implements Runnable {
    int number;
    String codes;
    /**
     * Both fields are overwritten on each run, so one task can be run again without leftover
     * state.
     */
    String symbol;
    int offset;

    public RcmConfigBitsTask(int rxNumber, String responseCode){
        this.number = rxNumber;
        this.codes = responseCode;
    }

    @Override
    public void run() {
        RcmConfigFragment.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        RcmConfigFragment.writeButton.setEnabled(true);
        // All items are cleared first because markCheckedItems only sets checks; without this,
        // bits from an earlier response would stay checked.
        for (int i = 0; i < RcmConfigFragment.listView.getCount(); i++) {
            RcmConfigFragment.listView.setItemChecked(i, false);
        }
        // Spaces are removed so each remaining character is one digit. For example, "0A 10"
        // becomes "0A10": '0' at offset 0 checks nothing, 'A' at 4 checks items 4 and 6, '1' at 8
        // checks item 11, and '0' at 12 checks nothing.
        codes = codes.replaceAll(" ", "");
        offset = 0;
        // Каждая шестнадцатеричная цифра задаёт четыре пункта списка
        for (int i = 0; i < codes.length(); i++) {

            symbol = codes.substring(i, i + 1);
            markCheckedItems(offset, symbol);
            // Any other character left in the string, such as a line break, still moves the offset
            // on by 4.
            offset += 4;
        }
    }


    /**
     * Takes a single character. Digit bit 8 checks offset+0, bit 4
     * checks +1, bit 2 checks +2 and bit 1 checks +3. For example, "A5" checks items 0 and 2 for A
     * and items 5 and 7 for 5. Only uppercase digits match, so "0", lowercase letters and other
     * characters check nothing.
     */
    public void markCheckedItems(int offset, String digit) {

        if (digit.equals("1")) {
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("2")) {
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
        }
        if (digit.equals("3")) {
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("4")) {
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
        }
        if (digit.equals("5")) {
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("6")) {
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
        }
        if (digit.equals("7")) {
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("8")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
        }
        if (digit.equals("9")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("A")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
        }
        if (digit.equals("B")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("C")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
        }
        if (digit.equals("D")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
        if (digit.equals("E")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
        }
        if (digit.equals("F")) {
            RcmConfigFragment.listView.setItemChecked(offset + 0, true);
            RcmConfigFragment.listView.setItemChecked(offset + 1, true);
            RcmConfigFragment.listView.setItemChecked(offset + 2, true);
            RcmConfigFragment.listView.setItemChecked(offset + 3, true);
        }
    }
}
