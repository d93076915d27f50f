package ru.tornevex.FFConfigLite;

/**
 * Runs on the UI handler. Kind 0 shows the given text, kind 1 shows R.string.NoError, and any
 * other kind does nothing. ErrorsFragment.errorText must already exist.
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
            ErrorsFragment.errorText.setText("");
            ErrorsFragment.errorText.setText("" + text);
        }
        if(kind==1) {
            ErrorsFragment.errorText.setText("");
            ErrorsFragment.errorText.setText(R.string.NoError);
        }
    }
}
