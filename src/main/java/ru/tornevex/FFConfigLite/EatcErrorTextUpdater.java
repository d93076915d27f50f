/*
 * Runnable that fills EatcProcFragment.errorEditText: code 0 shows the given text, code 1 shows
 * the NoError string resource, and any other code leaves the field unchanged.
 */
package ru.tornevex.FFConfigLite;

public class EatcErrorTextUpdater implements Runnable {
    int     code;
    String  text;

    public  EatcErrorTextUpdater(int code, String text){
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        if(code == 0){
            EatcProcFragment.errorEditText.setText("");
            EatcProcFragment.errorEditText.setText("" + text);
        }
        if(code == 1){
            EatcProcFragment.errorEditText.setText("");
            EatcProcFragment.errorEditText.setText(R.string.NoError);
        }
    }
}
