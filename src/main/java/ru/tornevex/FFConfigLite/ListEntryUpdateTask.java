/*
 * Applies one result to the transmission screens, chosen by mode. Modes 0 to 5 replace the
 * matching row of TcmInfoFragment's info list. Modes 7 and 8 set TcmFragment's error text. Modes 9
 * and 10 show the shared toast with a success or failure message. Any other mode does nothing. It
 * changes views, so it has to run on the UI thread.
 */
package ru.tornevex.FFConfigLite;

import android.widget.Toast;

import java.util.HashMap;

public class ListEntryUpdateTask implements Runnable {

    String name;
    String value;
    int mode;
    int index;
    Toast toast;

    public ListEntryUpdateTask(int mode, String value) {
        this.mode = mode;
        this.value = value;
        this.toast = MainActivity.toast;
    }

    private void updateEntry(String name, String description, int index) {
        // Выделяем память для нового пункта
        HashMap<String, Object> row = new HashMap<String, Object>();
        // Заполняем его
        row.put("name", name);
        // Concatenating with "" stores a String even for a null value, as the text "null".
        row.put("description", "" + description);
        row.put("icon", R.drawable.ic_info);
        // Помещаем обратно
        TcmInfoFragment.tcmInfoData.set(index, row);
        // Уведомляем, что данные в адаптере изменились, нужно обновить View-компонент
        TcmInfoFragment.tcmInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Определяем, что обновить
        switch (mode) {
            case 0:
                // Only mode 0 appends MainActivity.voltText to the value before it goes into row
                // 0.
                value = value + MainActivity.voltText;
                index = 0;
                // In modes 0 to 5 the row index equals the mode; for example, mode 4 reads
                // tcmInfoNames[4] and replaces row 4.
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            case 1:
                index = 1;
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            case 2:
                index = 2;
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            case 3:
                index = 3;
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            case 4:
                index = 4;
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            case 5:
                index = 5;
                name = TcmInfoFragment.tcmInfoNames[index];
                updateEntry(name, value, index);
                break;
            // Ошибок нет
            case 7:
                TcmFragment.tcmErrorText.setText(R.string.NoError);
                break;
            // Выводим код ошибки в TextView
            case 8:
                // The value is shown as given and replaces any earlier text in the field.
                TcmFragment.tcmErrorText.setText(value);
                break;
            // Сброс памяти КАМ, успешно
            case 9:
                MainActivity.toast.setText(R.string.Kam_sbroshen);
                MainActivity.toast.show();
                break;
            // Сброс памяти КАМ, неудачно
            case 10:
                MainActivity.toast.setText(R.string.Kam_ne_udalos);
                MainActivity.toast.show();
                break;
        }
    }
}
