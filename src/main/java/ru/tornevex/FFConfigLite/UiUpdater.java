/*
 * A Runnable that applies one UI change to MainActivity's static views and AppState flags, chosen
 * by the integer code given to the constructor. Callers such as BreakFragment and
 * BluetoothConnectThread post it through a Handler, so the view calls run on that Handler's
 * thread. Code 0 sets the connected look and code 1 the disconnected look. Codes 7 to 11 and 14
 * drive the wait dialog and its progress bar, and 27 and 28 open or close the three connection
 * buttons. Most other codes only show a toast or a dialog. A code with no branch, such as 13 or
 * 21, changes nothing.
 */
package ru.tornevex.FFConfigLite;

import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class UiUpdater implements java.lang.Runnable {
    public UiUpdater(int code){
        this.code = code;
    }
    /**
     * Fixed at construction; each if below tests a different value, so at most one branch runs.
     */
    int code;

    @Override
    public void run() {
        if (code == 0) {
            // The uiConnected guard keeps repeated code 0 posts from repeating the toast and
            // animation; code 1 clears it again.
            if (!AppState.uiConnected) {
                MainActivity.toast.setText(R.string.Connected);
                MainActivity.toast.show();
                MainActivity.toolbarImage.setVisibility(View.VISIBLE);
                AppState.uiConnected = true;
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) MainActivity.fabMain.getLayoutParams();
                int fabBottomMargin = layoutParams.bottomMargin;

                // Slides fabMain down by its height plus its bottom margin, for example 56 + 16 =
                // 72 px, so it moves fully past its resting edge; code 1 animates it back to 0.
                MainActivity.fabMain.animate()
                        .translationY(MainActivity.fabMain.getHeight() + fabBottomMargin)
                        .setInterpolator(new LinearInterpolator())
                        .start();
                // If the connection buttons are open, they are closed and made unclickable, so
                // they cannot be tapped after they disappear.
                if (AppState.buttonsHidden) {
                    MainActivity.fabUsb.startAnimation(MainActivity.closeAnimation);
                    MainActivity.fabUsb.setClickable(false);
                    MainActivity.fabBt.startAnimation(MainActivity.closeAnimation);
                    MainActivity.fabBt.setClickable(false);
                    MainActivity.fabWifi.startAnimation(MainActivity.closeAnimation);
                    MainActivity.fabWifi.setClickable(false);
                    AppState.buttonsHidden = false;
                }
            }
        }
        if (code == 1) {
            MainActivity.toast.setText(R.string.No_Elm327);
            MainActivity.toast.show();
            MainActivity.fabMain.animate()
                    .translationY(0)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            MainActivity.toolbarImage.setVisibility(View.INVISIBLE);
            AppState.uiConnected = false;

        }
        if (code == 2) {
            MainActivity.toast.setText(R.string.No_Connect);
            MainActivity.toast.show();
            MainActivity.fabMain.setVisibility(View.VISIBLE);
            MainActivity.toolbarImage.setVisibility(View.INVISIBLE);
        }
        if (code == 3) {
            MainActivity.toast.setText(R.string.Repeat_Connect);
            MainActivity.toast.show();
        }
        if (code == 4) {
            MainActivity.toast.setText(R.string.Reset_Modul);
            MainActivity.toast.show();
        }
        if (code == 5) {
            MainActivity.toast.setText(R.string.config_zapicana);
            MainActivity.toast.show();
        }
        if (code == 6) {
            MainActivity.toast.setText(R.string.Necorrect_rabota);
            MainActivity.toast.show();
        }
        if (code == 7) {
            // Включение окна ожидания
            if (MainActivity.waitDialog.isShowing()) {
                MainActivity.waitDialog.dismiss();
            }
            // Dismissing first makes code 7 restart the dialog even when it is already showing.
            // The progress bar is looked up after show(), once the dialog's layout exists, and
            // reset to 0.
            MainActivity.waitDialog.show();
            MainActivity.progressBar = MainActivity.waitDialog.getWindow().findViewById(R.id.progressBar);
            MainActivity.progressBar.setProgress(0);
        }
        if (code == 8) {
            MainActivity.waitDialog.dismiss();
        }
        if (code == 9) {
            MainActivity.waitDialog.setTitle(R.string.wait_please);
            // maxProgress keeps the highest commandIndex seen, so the bar never moves backwards.
            if (CommandSendThread.commandIndex > AppState.maxProgress) {
                AppState.maxProgress = CommandSendThread.commandIndex;
            }
            MainActivity.progressBar = MainActivity.waitDialog.getWindow().findViewById(R.id.progressBar);
            // The arithmetic is integer before the float conversion. With maxProgress 3 and 8
            // commands, 3 * 100 / 8 = 37. Multiplying first keeps the value that 3 / 8 alone would
            // turn into 0.
            float percentage = AppState.maxProgress * 100 / CommandSendThread.commands.length;
            int progress = (int) percentage;
            MainActivity.progressBar.setProgress(progress);
        }
        if (code == 14) {
            MainActivity.waitDialog.setTitle(R.string.wait_please);
        }
        if (code == 10) {
            MainActivity.waitDialog.setTitle(R.string.Otpustite_pedal);
        }
        if (code == 11) {
            MainActivity.waitDialog.setTitle(R.string.Najmite_pedal_tormoza);
        }
        if (code == 12) {
            MainActivity.toast.setText(R.string.Error);
            MainActivity.toast.show();
        }
        if (code == 15) {
            MainActivity.badElmDialogBuilder.show();
        }
        if (code == 16) {     // Поднимаем уведомление о неверном вводе
            MainActivity.toast.setText(R.string.vvedite_6_nomer);
            MainActivity.toast.show();
        }
        if (code == 17) {     // Сообщение пользователю о необходимости выбора скорости обмена по USB
            MainActivity.scanSpeedDialogBuilder.show();
        }
        if (code == 18) {     // Сообщение пользователю о необходимости выбора скорости обмена по BT
            MainActivity.scanSpeedBtDialogBuilder.show();
        }
        if (code == 19) {     // Сообщение пользователю о необходимости ввести данные
            MainActivity.toast.setText(R.string.Vvedite_dannye);
            MainActivity.toast.show();
        }
        if (code == 20) {
            MainActivity.toast.setText(R.string.config_Nezapicana);
            MainActivity.toast.show();
        }
        if (code == 27) {     // Обеспечение работы кнопок видов соединения с ELM
            // buttonsHidden true means the three buttons are currently open. True closes them and
            // sets it false; false opens them, makes them clickable and sets it true.
            if (AppState.buttonsHidden) {
                MainActivity.fabUsb.startAnimation(MainActivity.closeAnimation);
                MainActivity.fabUsb.setClickable(false);
                MainActivity.fabBt.startAnimation(MainActivity.closeAnimation);
                MainActivity.fabBt.setClickable(false);
                MainActivity.fabWifi.startAnimation(MainActivity.closeAnimation);
                MainActivity.fabWifi.setClickable(false);
                AppState.buttonsHidden = false;
            } else {
                MainActivity.fabUsb.startAnimation(MainActivity.openAnimation);
                MainActivity.fabUsb.setClickable(true);
                MainActivity.fabBt.startAnimation(MainActivity.openAnimation);
                MainActivity.fabBt.setClickable(true);
                MainActivity.fabWifi.startAnimation(MainActivity.openAnimation);
                MainActivity.fabWifi.setClickable(true);
                AppState.buttonsHidden = true;
            }
        }
        // Closes all three buttons unconditionally and clears the flag, even when they are already
        // closed.
        if (code == 28) {     // Обеспечение работы кнопок видов соединения с ELM
            MainActivity.fabUsb.startAnimation(MainActivity.closeAnimation);
            MainActivity.fabUsb.setClickable(false);
            MainActivity.fabBt.startAnimation(MainActivity.closeAnimation);
            MainActivity.fabBt.setClickable(false);
            MainActivity.fabWifi.startAnimation(MainActivity.closeAnimation);
            MainActivity.fabWifi.setClickable(false);
            AppState.buttonsHidden = false;
        }
    }
}
