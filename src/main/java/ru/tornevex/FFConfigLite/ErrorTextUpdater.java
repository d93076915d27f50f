/*
 * Writes a line into RcmFragment's error text: step 0 shows the given text, step 1 shows the
 * no-error string, and other steps change nothing.
 */
package ru.tornevex.FFConfigLite;

public class ErrorTextUpdater implements Runnable {
    int step;
    String text;

    public ErrorTextUpdater(int step, String text) {
        this.step = step;
        this.text = text;
    }

    @Override
    public void run() {
        if (step == 0) { RcmFragment.errorText.setText(""); RcmFragment.errorText.setText(text + ""); }
        if (step == 1) { RcmFragment.errorText.setText(""); RcmFragment.errorText.setText(R.string.NoError); }
    }
}
