package ru.tornevex.FFConfigLite;

/**
 * Writes a result into AcuProcFragment.acuEdit. Code 0 shows the given text, code 1 shows NoError,
 * and any other code changes nothing.
 */
public class StatusTextTask implements Runnable {

    int code;
    String text;

    public StatusTextTask(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        if (code == 0) {
            // Очищаем текстовое поле
            AcuProcFragment.acuEdit.setText("");
            // Вывод сообщения об ошибке
            AcuProcFragment.acuEdit.setText("" + text);
        }
        if (code == 1) {
            // Очищаем текстовое поле
            AcuProcFragment.acuEdit.setText("");
            // Сообщение об отсутствии ошибок
            AcuProcFragment.acuEdit.setText(R.string.NoError);
        }
    }
}
