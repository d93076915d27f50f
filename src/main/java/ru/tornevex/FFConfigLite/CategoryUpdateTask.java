/*
 * Replaces one row of BreakInfoFragment's list with a name, a description and the info icon, then
 * tells the list's adapter to redraw. The constructor keeps the mode and the description. run uses
 * the mode as the row index and reads the row name from breakInfoNames at that index. It changes
 * list data and views, so it has to run on the UI thread.
 */
package ru.tornevex.FFConfigLite;

import java.util.HashMap;

public class CategoryUpdateTask implements Runnable {

    String name;
    String description;
    int mode;
    int index;

    public CategoryUpdateTask(int mode, String description) {
        this.mode = mode;
        this.description = description;
    }

    private void updateCategory(String name, String description, int index) {
        // Выделяем память для нового пункта
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Заполняем
        hashMap.put("catname", name);
        // Concatenating with "" always stores a String: a null description becomes the text "null"
        // rather than a null value.
        hashMap.put("description", "" + description);
        hashMap.put("icon", R.drawable.ic_info);
        // Помещаем обратно
        BreakInfoFragment.breakInfoData.set(index, hashMap);
        // Уведомляем, что данные в адаптере изменились, нужно обновить View-компонент
        BreakInfoFragment.breakInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Определяем, какую строку обновить
        if (mode == 0) {
            // Each branch uses the mode itself as the index. For example, mode 2 reads
            // breakInfoNames[2] and replaces row 2. Modes outside 0 to 4 match no branch and leave
            // the list unchanged.
            index = 0;
            name = BreakInfoFragment.breakInfoNames[index];
            updateCategory(name, description, index);
        }

        if (mode == 1) {
            index = 1;
            name = BreakInfoFragment.breakInfoNames[index];
            updateCategory(name, description, index);
        }

        if (mode == 2) {
            index = 2;
            name = BreakInfoFragment.breakInfoNames[index];
            updateCategory(name, description, index);
        }

        if (mode == 3) {
            index = 3;
            name = BreakInfoFragment.breakInfoNames[index];
            updateCategory(name, description, index);
        }

        if (mode == 4) {
            index = 4;
            name = BreakInfoFragment.breakInfoNames[index];
            updateCategory(name, description, index);
        }
    }
}
