/*
 * Fills the ACU configuration form from a code string. It clears every list check, removes spaces,
 * then walks the code one character at a time, and each of the first six positions selects a
 * spinner entry or checks list items in AcuConfigFragment's static views. Positions 2 and 3
 * (zero-based) read each other's characters, and position 3 is handled later in the same loop, so
 * its territory choice overwrites the one from position 2. Spinners are set but never reset, so a
 * character that matches no branch, a lowercase letter included, leaves that spinner on its
 * previous selection. It changes live views, so it must run on the UI thread.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class ConfigCodeApplier implements Runnable {
    int step;
    String code;
    /**
     * Holds the character at the current loop position as a one-character string, so each branch
     * compares with equals.
     */
    String digit;

    public ConfigCodeApplier(int step, String code) {
        this.step = step;
        this.code = code;
    }

    @Override
    public void run() {
        // setItemChecked shows nothing while the list is in CHOICE_MODE_NONE. Multiple-choice mode
        // lets several rows stay checked at once, which positions 0, 4 and 5 rely on.
        AcuConfigFragment.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        AcuConfigFragment.writeButton.setEnabled(true);
        // Every row is unchecked first, so after run() only the rows this code names are checked,
        // with nothing left from an earlier code.
        for (int i = 0; i < AcuConfigFragment.listView.getCount(); i++){ AcuConfigFragment.listView.setItemChecked(i,false); }
        // Positions count only the characters left after this, so "91 1A 5C" becomes "911A5C".
        // Characters after the sixth match no branch and are ignored.
        code = code.replaceAll(" ", "");
        for (int i = 0; i < code.length(); i++){
            digit = code.substring(i, i + 1);
            // Position 0: 0 or 8 gives trim type 1, 1 or 9 gives 2, and 2 or A gives 3. The values
            // 8, 9 and A also check row 0, so "9" selects trim type 2 and checks row 0.
            if (i == 0){
                if (digit.equals("0") | digit.equals("8")){ AcuConfigFragment.trimTypeSpinner.setSelection(1); }
                if (digit.equals("1") | digit.equals("9")){ AcuConfigFragment.trimTypeSpinner.setSelection(2); }
                if (digit.equals("2") | digit.equals("A")){ AcuConfigFragment.trimTypeSpinner.setSelection(3); }
                if (digit.equals("8") | digit.equals("9") | digit.equals("A")){ AcuConfigFragment.listView.setItemChecked(0,true); }
            }
            // Position 1 maps digits 1 to 6 straight to the same vehicle type index.
            if (i == 1){
                if (digit.equals("1")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(1); }
                if (digit.equals("2")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(2); }
                if (digit.equals("3")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(3); }
                if (digit.equals("4")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(4); }
                if (digit.equals("5")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(5); }
                if (digit.equals("6")){ AcuConfigFragment.vehicleTypeSpinner.setSelection(6); }
            }
            if (i == 2){
                if (digit.equals("0")){ AcuConfigFragment.territorySpinner.setSelection(1); }
                // Digit 1 looks ahead to the fourth character: 8, 9, A or B there gives territory
                // 4, and anything else gives 3. A code reaching this branch must therefore be at
                // least four characters long.
                if (digit.equals("1")){
                    String data = code.substring(3,4);
                    if (data.equals("8")|data.equals("9")|data.equals("A") | data.equals("B")){
                        AcuConfigFragment.territorySpinner.setSelection(4);
                    }else {
                        AcuConfigFragment.territorySpinner.setSelection(3);
                    }
                }
                if (digit.equals("3")){ AcuConfigFragment.territorySpinner.setSelection(3); }
            }
            // Position 3: digits 0 to 3 select body types 1 to 4. Digits 8 to B select the body
            // type that the digit minus 8 would, and also set the territory: 4 when position 2
            // holds "1", 2 otherwise. Traced: "911A" gives body type 3 and territory 4, matching
            // position 2's choice. "903A" gives territory 2, replacing the 3 set one step earlier.
            if (i == 3){
                if (digit.equals("0")){ AcuConfigFragment.bodyTypeSpinner.setSelection(1); }
                if (digit.equals("1")){ AcuConfigFragment.bodyTypeSpinner.setSelection(2); }
                if (digit.equals("2")){ AcuConfigFragment.bodyTypeSpinner.setSelection(3); }
                if (digit.equals("3")){ AcuConfigFragment.bodyTypeSpinner.setSelection(4); }
                if (digit.equals("8")){
                    if(code.substring(2,3).equals("1")){
                        AcuConfigFragment.bodyTypeSpinner.setSelection(1);
                        AcuConfigFragment.territorySpinner.setSelection(4);
                    }else{
                        AcuConfigFragment.bodyTypeSpinner.setSelection(1);
                        AcuConfigFragment.territorySpinner.setSelection(2);
                    }
                }
                if (digit.equals("9")){
                    if(code.substring(2,3).equals("1")){
                        AcuConfigFragment.bodyTypeSpinner.setSelection(2);
                        AcuConfigFragment.territorySpinner.setSelection(4);
                    }else{
                        AcuConfigFragment.bodyTypeSpinner.setSelection(2);
                        AcuConfigFragment.territorySpinner.setSelection(2);
                    }
                }
                if (digit.equals("A")){
                    if(code.substring(2,3).equals("1")){
                        AcuConfigFragment.bodyTypeSpinner.setSelection(3);
                        AcuConfigFragment.territorySpinner.setSelection(4);
                    }else{
                        AcuConfigFragment.bodyTypeSpinner.setSelection(3);
                        AcuConfigFragment.territorySpinner.setSelection(2);
                    }
                }
                if (digit.equals("B")){
                    if(code.substring(2,3).equals("1")){
                        AcuConfigFragment.bodyTypeSpinner.setSelection(4);
                        AcuConfigFragment.territorySpinner.setSelection(4);
                    }else{
                        AcuConfigFragment.bodyTypeSpinner.setSelection(4);
                        AcuConfigFragment.territorySpinner.setSelection(2);
                    }
                }
            }
            // Position 4 acts as a set of bits: 1 checks row 6, 2 checks row 5, 4 checks row 4 and
            // 8 checks row 3, and every other digit checks the union of its bits. Traced: "D" is
            // 8+4+1, so rows 3, 4 and 6 are checked; "0" checks none.
            if (i == 4){
                if (digit.equals("1")){ AcuConfigFragment.listView.setItemChecked(6,true); }
                if (digit.equals("2")){ AcuConfigFragment.listView.setItemChecked(5,true); }
                if (digit.equals("3")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(5,true);
                }
                if (digit.equals("4")){ AcuConfigFragment.listView.setItemChecked(4,true); }
                if (digit.equals("5")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                }
                if (digit.equals("6")){
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                }
                if (digit.equals("7")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                }
                if (digit.equals("8")){ AcuConfigFragment.listView.setItemChecked(3,true); }
                if (digit.equals("9")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("A")){
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("B")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("C")){
                    AcuConfigFragment.listView.setItemChecked(4,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("D")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("E")){
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
                if (digit.equals("F")){
                    AcuConfigFragment.listView.setItemChecked(6,true);
                    AcuConfigFragment.listView.setItemChecked(5,true);
                    AcuConfigFragment.listView.setItemChecked(4,true);
                    AcuConfigFragment.listView.setItemChecked(3,true);
                }
            }
            // Position 5 uses only two bits: 8 checks row 1, 4 checks row 2, and C checks both.
            // Any other value, including 1, 2 or 3, checks nothing.
            if (i == 5){
                if (digit.equals("8")){ AcuConfigFragment.listView.setItemChecked(1,true); }
                if (digit.equals("4")){ AcuConfigFragment.listView.setItemChecked(2,true); }
                if (digit.equals("C")){
                    AcuConfigFragment.listView.setItemChecked(1,true);
                    AcuConfigFragment.listView.setItemChecked(2,true);
                }
            }
        }
    }
}
