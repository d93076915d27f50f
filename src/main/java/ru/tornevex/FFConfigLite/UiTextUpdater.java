/*
 * Runnable that replaces the static errorText of GemProcFragment: mode 0 shows the given text,
 * mode 1 shows the NoError string resource, and any other mode leaves it unchanged.
 */
package ru.tornevex.FFConfigLite;

public class UiTextUpdater implements Runnable {
    int mode;
    String text;

    public UiTextUpdater(int mode, String text) {
        this.mode = mode;
        this.text = text;
    }

    public void run() {
        if (mode == 0){
            GemProcFragment.errorText.setText("");
            GemProcFragment.errorText.setText("" + text);
        }
        if (mode == 1){
            GemProcFragment.errorText.setText("");
            GemProcFragment.errorText.setText(R.string.NoError);
        }
    }
}
