package ru.tornevex.FFConfigLite;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

/**
 * Applies the HEC config bytes of the "21 00" answer to the lists and spinners of
 * HecConfigFragment and enables its write button. SecondaryResponseParser posts the bytes with
 * their spaces: 4 bytes from "728 06 61 00", or 5 bytes from "728 07 61 00", which it marks by
 * setting AppState.ecu728Local00Long.
 * Byte 1 checks hecListView, four rows per hex digit, highest bit first. The two digits of byte 2
 * select the engineSpinner and languageSpinner positions. Bytes 3 and 4 are not shown. Byte 5,
 * sent only in the long answer, checks restailListView the same way as byte 1.
 */
public class ListEntryTask implements Runnable {
    public ListView listView;
    String config, current_symbol;

    public ListEntryTask(int mode, String config) {
        this.config = config;
    }

    // checks up to four items of listView starting at index according to the bits of a hex digit
    public void setCheckedBits(int index, String code) {
        int bits = Integer.parseInt(code, 16);
        if ((bits & 8) != 0) listView.setItemChecked(index, true);
        if ((bits & 4) != 0) listView.setItemChecked(index + 1, true);
        if ((bits & 2) != 0) listView.setItemChecked(index + 2, true);
        if ((bits & 1) != 0) listView.setItemChecked(index + 3, true);
    }

    // a digit past the spinner's last entry leaves it where it was
    public void setSpinner(Spinner spinner, String code) {
        int position = Integer.parseInt(code, 16);
        if (position < spinner.getCount()) spinner.setSelection(position);
    }

    // setItemChecked has no effect in CHOICE_MODE_NONE, so multiple choice is switched on and the
    // checks of the previous read are cleared before any item is set
    private void clearList(ListView list) {
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        for (int pos = 0; pos < list.getCount(); pos++) {
            list.setItemChecked(pos, false);
        }
    }

    @Override
    public void run() {
        // Spaces are removed so that positions count digits only: "12 30 00 00 " becomes
        // "12300000".
        config = config.replace(" ", "");

        HecConfigFragment.writeButton.setEnabled(true);
        clearList(HecConfigFragment.hecListView);
        clearList(HecConfigFragment.restailListView);

        listView = HecConfigFragment.hecListView;
        current_symbol = config.substring(0, 1);
        setCheckedBits(0, current_symbol);
        current_symbol = config.substring(1, 2);
        setCheckedBits(4, current_symbol);

        current_symbol = config.substring(2, 3);
        setSpinner(HecConfigFragment.engineSpinner, current_symbol);
        current_symbol = config.substring(3, 4);
        setSpinner(HecConfigFragment.languageSpinner, current_symbol);

        // The flag belongs to this answer only, so it is cleared once used; a later short answer
        // leaves restailListView unchecked.
        if (AppState.ecu728Local00Long) {
            AppState.ecu728Local00Long = false;
            listView = HecConfigFragment.restailListView;
            current_symbol = config.substring(8, 9);
            setCheckedBits(0, current_symbol);
            current_symbol = config.substring(9, 10);
            setCheckedBits(4, current_symbol);
        }
    }
}
