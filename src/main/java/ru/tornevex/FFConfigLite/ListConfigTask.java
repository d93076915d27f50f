package ru.tornevex.FFConfigLite;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

/**
 * Applies a hex config string to the lists and spinners of HecConfig1Fragment. Modes 0 and 1 read
 * the string differently, and any other mode does nothing.
 */
public class ListConfigTask implements Runnable{
    public ListView ListView;
    public Spinner Spinner;
    String config, current_symbol;
    int mode;

    int bit;

    public ListConfigTask(int mode, String str) {

        this.mode = mode;
        this.config = str;
    }


    // checks up to four menu items starting at index according to the bits of a hex digit
    public void setCheckedBits(int index, String code) {
        // Always targets menuListView. The most significant bit maps to index and the least to
        // index + 3, so "A" (1010) checks index and index + 2. Only "1" to "9" and uppercase "A"
        // to "F" check anything. Items are only checked here, never cleared, so the caller clears
        // the list first.
        ListView = HecConfig1Fragment.menuListView;

        if (code.equals("1")) {
            ListView.setItemChecked(index +3, true);
        }

        if (code.equals("2")) {
            ListView.setItemChecked(index + 2, true);
        }

        if (code.equals("3")) {
            ListView.setItemChecked(index + 3, true);
            ListView.setItemChecked(index + 2, true);
        }

        if (code.equals("4")) {
            ListView.setItemChecked(index + 1, true);
        }

        if (code.equals("5")) {
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 3, true);
        }

        if (code.equals("6")) {
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 2, true);
        }

        if (code.equals("7")) {
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 2, true);
            ListView.setItemChecked(index + 3, true);
        }

        if (code.equals("8")) {
            ListView.setItemChecked(index, true);
        }

        if (code.equals("9")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 3, true);
        }

        if (code.equals("A")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 2, true);
        }

        if (code.equals("B")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 2, true);
            ListView.setItemChecked(index + 3, true);
        }

        if (code.equals("C")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 1, true);
        }

        if (code.equals("D")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 3, true);
        }


        if (code.equals("E")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 2, true);
        }

        if (code.equals("F")) {
            ListView.setItemChecked(index, true);
            ListView.setItemChecked(index + 1, true);
            ListView.setItemChecked(index + 2, true);
            ListView.setItemChecked(index + 3, true);
        }


    }

    @Override
    public void run() {
        // Mode 0 uses one digit per target: the first for akkp, the second for egur. A third or
        // later digit keeps using the egur widgets.
        if (mode == 0) {
            // each digit sets the spinner position (bits 2-3) and the two list items (bits 0-1)
            int i = 0;
            while (i < config.length()) {
                current_symbol = config.substring(i, i + 1);

                if (i == 0) {
                    ListView = HecConfig1Fragment.akkpListView;
                    Spinner = HecConfig1Fragment.akkpSpinner;
                }

                if (i == 1) {
                    ListView = HecConfig1Fragment.egurListView;
                    Spinner = HecConfig1Fragment.egurSpinner;
                }

                // setItemChecked has no effect in CHOICE_MODE_NONE, so multiple choice is switched
                // on before any item is set.
                ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

                // The branches below only check items, so everything is cleared first. Without
                // this, checks from the previous config would stay.
                for (int pos = 0; pos < ListView.getCount(); pos++) {
                    ListView.setItemChecked(pos, false);
                }

                // Example: "6" (0110) selects spinner position 1 and checks item 0. "C" to "F" and
                // lowercase letters only clear the list.
                if (current_symbol.equals("0")) {
                    Spinner.setSelection(0);
                }

                if (current_symbol.equals("1")) {
                    Spinner.setSelection(0);
                    ListView.setItemChecked(1, true);
                }

                if (current_symbol.equals("2")) {
                    Spinner.setSelection(0);
                    ListView.setItemChecked(0, true);
                }

                if (current_symbol.equals("3")) {
                    Spinner.setSelection(0);
                    ListView.setItemChecked(1, true);
                    ListView.setItemChecked(0, true);
                }

                if (current_symbol.equals("4")) {
                    Spinner.setSelection(1);
                }

                if (current_symbol.equals("5")) {
                    Spinner.setSelection(1);
                    ListView.setItemChecked(1, true);

                }

                if (current_symbol.equals("6")) {
                    Spinner.setSelection(1);
                    ListView.setItemChecked(0, true);
                }

                if (current_symbol.equals("7")) {
                    Spinner.setSelection(1);
                    ListView.setItemChecked(0, true);
                    ListView.setItemChecked(1, true);
                }

                if (current_symbol.equals("8")) {
                    Spinner.setSelection(2);
                }

                if (current_symbol.equals("9")) {
                    Spinner.setSelection(2);
                    ListView.setItemChecked(1, true);
                }

                if (current_symbol.equals("A")) {
                    Spinner.setSelection(2);
                    ListView.setItemChecked(0, true);

                }

                if (current_symbol.equals("B")) {
                    Spinner.setSelection(2);
                    ListView.setItemChecked(0, true);
                    ListView.setItemChecked(1, true);
                }

                i++;
            }
        }

        if (mode == 1) {
            // Spaces are removed so that positions count digits only: "12 03" becomes "1203".
            config = config.replace(" ", "");

            ListView = HecConfig1Fragment.menuListView;
            ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            Spinner = HecConfig1Fragment.menuSpinner;

            // The list is cleared once for the whole string, since the two mask digits check
            // separate items.
            for (int pos = 0; pos < ListView.getCount(); pos++) {
                ListView.setItemChecked(pos, false);
            }


            // digits 0 and 1 are item bit masks, digit 3 is the spinner position
            int i = 0;
            while (i < config.length()) {
                current_symbol = config.substring(i, i + 1);

                // The first digit covers items 0-3 and the second covers items 4-7. bit gets its
                // +4 offset only because digit 0 set it to 0 first. Example "1203": "1" checks
                // item 3, "2" checks item 6, digit 2 is ignored, and "3" selects spinner position
                // 3.
                if (i == 0) {
                    bit = 0;
                    setCheckedBits(bit, current_symbol);
                }

                if (i == 1) {
                    bit = bit + 4;
                    setCheckedBits(bit, current_symbol);
                }
                // Only "0" to "3" move the spinner. Any other digit leaves it unchanged.
                if (i == 3) {
                    if (current_symbol.equals("0")) {
                        Spinner.setSelection(0);

                    }
                    if (current_symbol.equals("1")) {
                        Spinner.setSelection(1);

                    }

                    if (current_symbol.equals("2")) {
                        Spinner.setSelection(2);

                    }


                    if (current_symbol.equals("3")) {
                        Spinner.setSelection(3);

                    }
                }

                i++;
            }
        }
    }
}
