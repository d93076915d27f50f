/*
 * A Runnable that writes into BreakFragment.breakErrorText: type 0 shows the given text, type 1
 * shows the NoError string, and any other type changes nothing.
 */
package ru.tornevex.FFConfigLite;

public class TextUpdateTask implements Runnable {

    int type;
    String text;

    public TextUpdateTask(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public void run() {

        if (type == 0) {
            BreakFragment.breakErrorText.setText("");
            BreakFragment.breakErrorText.setText("" + text);
        }

        if (type == 1) {
            BreakFragment.breakErrorText.setText("");
            BreakFragment.breakErrorText.setText(R.string.NoError);
        }
    }

}
