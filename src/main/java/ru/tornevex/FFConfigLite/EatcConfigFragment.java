/*
 * Shows a list of configuration items from R.array.itemEatcConfig with Read and Write buttons.
 * Read sends four commands through a CommandSendThread that receives this fragment's Handler. When
 * not connected, it posts an UiUpdater with code 1 instead. Write only opens a store page after
 * confirmation. The list, its strings and both buttons are static fields, so other classes can
 * reach them, and each new view replaces the earlier references.
 */
package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class EatcConfigFragment extends Fragment {

    Handler handler = new Handler();
    int pendingCommand;
    public static Button readButton;
    public static Button writeButton;
    public static ListView configList;
    public static String[] configItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_eatc_conf, container, false);

        // Список режимов
        configList = rootView.findViewById(R.id.listViewEatcConfig);
        // Массив, который будем отображать в списке
        configItems = getResources().getStringArray(R.array.itemEatcConfig);
        // Стандартный адаптер, предназначенный для хранения массива строк и отображения их в ListView
        ArrayAdapter<String> configAdapter = new ArrayAdapter(rootView.getContext(), R.layout.checked_text, configItems);
        // Выбор элементов
        configList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        configList.setAdapter(configAdapter);

        // Кнопка записи
        writeButton = rootView.findViewById(R.id.buttonEatcConfWrite);
        // Enabled from the start, so Write can be pressed before any read.
        writeButton.setEnabled(true);

        // Кнопка "Прочитать"
        readButton = rootView.findViewById(R.id.buttonEatcConfRead);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Если адаптер подключён, запускаем поток
                if (AppState.connected) {
                    // Same command list as DdmErrorFragment's reboot, except for the last command.
                    String[] commands = new String[4];
                    commands[0] = "03 22 D1 00 00 00 00 00 \r";
                    commands[1] = "02 10 87 00 00 00 00 00 \r";
                    commands[2] = "03 22 D1 00 00 00 00 00 \r";
                    commands[3] = "02 21 01 00 00 00 00 00 \r";
                    // Запускаем поток
                    new CommandSendThread(commands, handler).start();
                } else {
                    // Адаптер не подключён
                    pendingCommand = 1;
                    // When not connected, no command thread is started; only the code-1 update is
                    // posted.
                    handler.post(new UiUpdater(pendingCommand));
                }
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Открываем страницу полной версии в магазине
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.example.FFConfig"));
                                startActivity(intent);
                            }
                        }).create().show();
            }
        });
        return rootView;
    }
}
