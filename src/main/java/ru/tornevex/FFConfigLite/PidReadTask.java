package ru.tornevex.FFConfigLite;

import android.widget.Toast;

import java.util.HashMap;

/**
 * Writes one sensor reading into its row of ScannerFragment's scan list. The mode picks the PID;
 * mode 16 restores the Read button instead. It touches views, so it must run on the UI thread.
 */
public class PidReadTask implements Runnable {

    int mode;
    String value;
    String pidCode;
    int rowIndex;
    String displayName;
    String pidName;
    Toast toast;

    public PidReadTask(int mode, String value) {
        this.mode = mode;
        this.value = value;
        this.toast = MainActivity.toast;
    }

    /**
     * If no row matches, rowIndex stays 0 and displayName stays null on a new task, so row 0 is
     * replaced. If several rows match, the last match wins.
     */
    private void selectPid(String pid) {
        // Ищем строку таблицы по PID
        for (int i = 0; i < ScannerFragment.scanTable.length; i++) {
            // Rows are matched by column 0.
            if (ScannerFragment.scanTable[i][0].equals(pid)) {
                // Имя на языке интерфейса
                displayName = MainActivity.language.equals("русский") ?
                        ScannerFragment.scanTable[i][3] : ScannerFragment.scanTable[i][2];
                rowIndex = i;
                // Column 4 is appended after a space. For example, "850" with column 4 "rpm"
                // becomes "850 rpm".
                value = value + " " + ScannerFragment.scanTable[i][4];

                pidName = ScannerFragment.scanTable[i][0];
            }
        }
        // Обновляем содержимое
        updateRow(displayName, value, rowIndex);
    }

    private void updateRow(String name, String description, int index) {
        // Выделяем память выбранному пункту
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Кладем в соответствующие ключи элемент нашего массива
        hashMap.put("name", name);
        hashMap.put("description", description);
        // description1 holds the PID code from column 0 of the matched row.
        hashMap.put("description1", pidName);
        // Заменяем запись в ListView
        ScannerFragment.scanItems.set(index, hashMap);
        // Уведомляем, что данные в адаптере изменились, нужно обновить View-компонент
        ScannerFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Определяем, для какого датчика данные
        switch (mode) {
            // There is no case 8, so mode 8 and any mode above 16 update nothing.
            case 0:
                pidCode = "OPV";
                selectPid(pidCode);
                break;
            case 1:
                pidCode = "AAT";
                selectPid(pidCode);
                break;
            case 2:
                pidCode = "ECT";
                selectPid(pidCode);
                break;
            case 3:
                pidCode = "IAT";
                selectPid(pidCode);
                break;
            case 4:
                pidCode = "LOAD_PCT";
                selectPid(pidCode);
                break;
            case 5:
                pidCode = "LONGFT1";
                selectPid(pidCode);
                break;
            case 6:
                pidCode = "MAP";
                selectPid(pidCode);
                break;
            case 7:
                pidCode = "O2S11";
                selectPid(pidCode);
                break;
            case 9:
                pidCode = "RPM";
                selectPid(pidCode);
                break;
            case 10:
                pidCode = "SPARKADV";
                selectPid(pidCode);
                break;
            case 11:
                pidCode = "TP";
                selectPid(pidCode);
                break;
            case 12:
                pidCode = "VSS";
                selectPid(pidCode);
                break;
            case 13:
                pidCode = "SHRTFT1";
                selectPid(pidCode);
                break;
            case 14:
                pidCode = "O2S12";
                selectPid(pidCode);
                break;
            case 15:
                pidCode = "FSS";
                selectPid(pidCode);
                break;
            case 16:
                // Возвращаем кнопку в исходное состояние
                if (AppState.resumed) {
                    ScannerFragment.scanButton.setBackgroundResource(R.drawable.button_effect_blu);
                    ScannerFragment.scanButton.setText(MainActivity.resources.getText(R.string.Read));
                }
                break;
        }
    }
}
