/*
 * Runnable that rewrites DdmErrorFragment's static error field: code 0 shows the given message (a
 * null message becomes the text "null"), code 1 shows the NoError string, and any other code
 * leaves the field unchanged.
 */
package ru.tornevex.FFConfigLite;

public class StatusTextUpdater implements Runnable {
    /* Flag indicates error code:
       0 - set text;
       1 - set NoError */

    String message;
    int code;

    public StatusTextUpdater(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void run() {
        if(code == 0) {
            DdmErrorFragment.errorEditText.setText("");
            DdmErrorFragment.errorEditText.setText(message + "");
        }
        if(code == 1) {
            DdmErrorFragment.errorEditText.setText("");
            DdmErrorFragment.errorEditText.setText(R.string.NoError);
        }
    }
}
