/*
 * Turns configuration strings, read as hex digits, into checked list items and spinner positions
 * in the HecConfig1Fragment views. Mode 0 decodes one digit per view pair: the first digit goes to
 * the akkp views and every later one to the egur views, each giving a spinner position and up to
 * two checked items. Mode 1 strips spaces and decodes a menu value: its first two digits check up
 * to eight menu items through setCheckedBits, and its fourth digit picks the menu spinner
 * position. The list is cleared before any item is checked, and since Android views may only be
 * changed on the UI thread, the task has to run there.
 */
package ru.tornevex.FFConfigLite;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

public class ListConfigTask implements Runnable{
    public ListView listView;
    public Spinner spinner;
    /**
     * current_symbol holds the one-character digit being decoded.
     */
    String config, current_symbol;
    int mode;

    /**
     * First menu item that setCheckedBits writes to: 0 for the first digit, 4 for the second.
     */
    int bit;

    /**
     * mode picks the decoding done in run; any value other than 0 or 1 makes run do nothing.
     */
    public ListConfigTask(int mode, String config) {

        this.mode = mode;
        this.config = config;
    }


    // checks up to four menu items starting at index according to the bits of a hex digit
    public void setCheckedBits(int index, String code) {
        // Always uses the menu list, replacing whatever listView held. The digit's bits map from
        // high to low onto index to index + 3: 8 checks index, 4 checks index + 1, 2 checks index
        // + 2 and 1 checks index + 3, so "A" (1010) checks index and index + 2.
        listView = HecConfig1Fragment.menuListView;

        // Only the uppercase digits 1 to F check anything; "0", lowercase letters and other
        // strings leave the list as it is, and no item is ever unchecked here.
        if (code.equals("1")) {
            listView.setItemChecked(index +3, true);
        }

        if (code.equals("2")) {
            listView.setItemChecked(index + 2, true);
        }

        if (code.equals("3")) {
            listView.setItemChecked(index + 3, true);
            listView.setItemChecked(index + 2, true);
        }

        if (code.equals("4")) {
            listView.setItemChecked(index + 1, true);
        }

        if (code.equals("5")) {
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 3, true);
        }

        if (code.equals("6")) {
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 2, true);
        }

        if (code.equals("7")) {
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 2, true);
            listView.setItemChecked(index + 3, true);
        }

        if (code.equals("8")) {
            listView.setItemChecked(index, true);
        }

        if (code.equals("9")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 3, true);
        }

        if (code.equals("A")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 2, true);
        }

        if (code.equals("B")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 2, true);
            listView.setItemChecked(index + 3, true);
        }

        if (code.equals("C")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 1, true);
        }

        if (code.equals("D")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 3, true);
        }


        if (code.equals("E")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 2, true);
        }

        if (code.equals("F")) {
            listView.setItemChecked(index, true);
            listView.setItemChecked(index + 1, true);
            listView.setItemChecked(index + 2, true);
            listView.setItemChecked(index + 3, true);
        }


    }

    @Override
    public void run() {
        if (mode == 0) {
            // each digit sets the spinner position (bits 2-3) and the two list items (bits 0-1)
            int i = 0;
            while (i < config.length()) {
                current_symbol = config.substring(i, i + 1);

                // Only positions 0 and 1 pick views; from the third character on, listView and
                // spinner still hold the egur views, so later digits overwrite their state.
                if (i == 0) {
                    listView = HecConfig1Fragment.akkpListView;
                    spinner = HecConfig1Fragment.akkpSpinner;
                }

                if (i == 1) {
                    listView = HecConfig1Fragment.egurListView;
                    spinner = HecConfig1Fragment.egurSpinner;
                }

                // setItemChecked only takes effect when the list allows choices, so multiple
                // choice is set before the list is cleared and checked.
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

                for (int pos = 0; pos < listView.getCount(); pos++) {
                    listView.setItemChecked(pos, false);
                }

                // Example: "6" (0110) selects spinner position 1 and checks item 0. "C" to "F" and
                // lowercase letters only clear the list.
                if (current_symbol.equals("0")) {
                    // Item 0 follows the bit worth 2 and item 1 the bit worth 1, so "9" (1001)
                    // sets position 2 and checks only item 1.
                    spinner.setSelection(0);
                }

                if (current_symbol.equals("1")) {
                    spinner.setSelection(0);
                    listView.setItemChecked(1, true);
                }

                if (current_symbol.equals("2")) {
                    spinner.setSelection(0);
                    listView.setItemChecked(0, true);
                }

                if (current_symbol.equals("3")) {
                    spinner.setSelection(0);
                    listView.setItemChecked(1, true);
                    listView.setItemChecked(0, true);
                }

                if (current_symbol.equals("4")) {
                    spinner.setSelection(1);
                }

                if (current_symbol.equals("5")) {
                    spinner.setSelection(1);
                    listView.setItemChecked(1, true);

                }

                if (current_symbol.equals("6")) {
                    spinner.setSelection(1);
                    listView.setItemChecked(0, true);
                }

                if (current_symbol.equals("7")) {
                    spinner.setSelection(1);
                    listView.setItemChecked(0, true);
                    listView.setItemChecked(1, true);
                }

                if (current_symbol.equals("8")) {
                    spinner.setSelection(2);
                }

                if (current_symbol.equals("9")) {
                    spinner.setSelection(2);
                    listView.setItemChecked(1, true);
                }

                if (current_symbol.equals("A")) {
                    spinner.setSelection(2);
                    listView.setItemChecked(0, true);

                }

                if (current_symbol.equals("B")) {
                    spinner.setSelection(2);
                    listView.setItemChecked(0, true);
                    listView.setItemChecked(1, true);
                }

                i++;
            }
        }

        if (mode == 1) {
            // Spaces are removed first, so digit positions count only hex characters. For "C3 02"
            // the digits "C302" check items 0 and 1 from "C" and items 6 and 7 from "3", skip the
            // "0" and set spinner position 2.
            config = config.replace(" ", "");

            listView = HecConfig1Fragment.menuListView;
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            spinner = HecConfig1Fragment.menuSpinner;

            for (int pos = 0; pos < listView.getCount(); pos++) {
                listView.setItemChecked(pos, false);
            }


            // digits 0 and 1 are item bit masks, digit 3 is the spinner position
            int i = 0;
            while (i < config.length()) {
                current_symbol = config.substring(i, i + 1);

                if (i == 0) {
                    bit = 0;
                    setCheckedBits(bit, current_symbol);
                }

                if (i == 1) {
                    // Adds 4 to the 0 left by the first digit, so the second digit addresses items
                    // 4 to 7.
                    bit = bit + 4;
                    setCheckedBits(bit, current_symbol);
                }
                // The digit at position 2 is never read. A fourth digit outside 0 to 3 leaves the
                // spinner where it was, and a string shorter than four digits never touches it.
                if (i == 3) {
                    if (current_symbol.equals("0")) {
                        spinner.setSelection(0);

                    }
                    if (current_symbol.equals("1")) {
                        spinner.setSelection(1);

                    }

                    if (current_symbol.equals("2")) {
                        spinner.setSelection(2);

                    }


                    if (current_symbol.equals("3")) {
                        spinner.setSelection(3);

                    }
                }

                i++;
            }
        }
    }
}
