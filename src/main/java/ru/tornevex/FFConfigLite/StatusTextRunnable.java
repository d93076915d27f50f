package ru.tornevex.FFConfigLite;

/**
 * Runs on the UI handler. Kind 0 shows the given text, kind 1 shows R.string.NoError, and any
 * other kind does nothing. PdmProcFragment.errorText must already exist.
 */
public class StatusTextRunnable implements Runnable{
    int kind;
    String text;

    public StatusTextRunnable(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public void run() {
        if(kind==0) {
            PdmProcFragment.errorText.setText("");
            PdmProcFragment.errorText.setText("" + text);
        }
        if(kind==1) {
            PdmProcFragment.errorText.setText("");
            PdmProcFragment.errorText.setText(R.string.NoError);
        }
    }
}
