/*
 * Turns a string of hex-style digits into checkmarks in BreakConfigFragment.breakConfigList. run
 * switches the list to multiple choice, enables the write button and clears every checkmark. It
 * then strips the spaces and passes each character to setCheckedBits, with a position that grows
 * by 4 per character. Because it touches views, it has to run on the UI thread.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

public class ConfigBitsTask implements Runnable {

    String chunk;
    String data;
    int mode;
    int bitOffset;

    public ConfigBitsTask(int mode, String value) {
        this.mode = mode;
        this.data = value;
    }

    /**
     * Each character marks up to three items starting at offset: the value 4 checks offset+0, 2
     * checks offset+1 and 1 checks offset+2. So "6" at offset 4 checks items 4 and 5. Characters
     * other than "1" to "7" check nothing, and offset+3 is reached only by the special case at the
     * end.
     */
    public void setCheckedBits(int offset, String chunk) {
        // Настраиваем галочки битов в списке в зависимости от данных
        if (chunk.equals("1")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 2, true);
        }
        if (chunk.equals("2")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 1, true);
        }
        if (chunk.equals("3")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 1, true);
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 2, true);
        }
        if (chunk.equals("4")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 0, true);
        }
        if (chunk.equals("5")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 0, true);
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 2, true);
        }
        if (chunk.equals("6")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 0, true);
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 1, true);
        }
        if (chunk.equals("7")) {
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 0, true);
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 1, true);
            BreakConfigFragment.breakConfigList.setItemChecked(offset + 2, true);
        }
        // Для значения "1" во второй группе дополнительно отмечаем пункт 3
        if ((offset == 4) & chunk.equals("1")) {
            // With offset 4 and "1", item 6 was already checked above, so both 6 and 3 end up
            // checked.
            BreakConfigFragment.breakConfigList.setItemChecked(3, true);
        }
    }

    @Override
    public void run() {
        // Задаем множественный выбор
        BreakConfigFragment.breakConfigList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        BreakConfigFragment.writeButton.setEnabled(true);
        // Убираем выбор всех элементов списка
        for (int i = 0; i < BreakConfigFragment.breakConfigList.getCount(); i++) {
            BreakConfigFragment.breakConfigList.setItemChecked(i, false);
        }
        // Убираем все пробелы
        data = data.replaceAll(" ", "");
        // Вывод проверки
        System.out.println(data);
        // Первое смещение в позиции битов
        bitOffset = 0;
        // Разбираем HEX-строку по одному символу
        for (int i = 0; i < data.length(); i++) {
            // Разделяем по 4 бита, так как в строке каждый символ это четыре бита
            chunk = data.substring(i, i + 1);
            // Вывод проверки
            if (AppState.debugEnabled) {
                System.out.println("m=" + chunk);
                AppState.log("m=" + chunk);
            }
            setCheckedBits(bitOffset, chunk);
            // Example: "3 4" becomes "34". "3" at offset 0 checks items 1 and 2, then "4" at
            // offset 4 checks item 4.
            bitOffset += 4;
        }
    }
}
