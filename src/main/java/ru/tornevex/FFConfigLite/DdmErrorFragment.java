/*
 * Builds a screen with an error text field and three buttons, each behind a yes/no dialog. Reading
 * errors sends one command and rebooting the module sends four. Both go through a
 * CommandSendThread that receives this fragment's Handler. When AppState.connected is false, the
 * fragment posts an UiUpdater with code 1 through that Handler instead. The reset-errors button
 * only opens a store page. The views sit in static fields so other classes can reach them, and
 * each call to onCreateView replaces the earlier references.
 */
package ru.tornevex.FFConfigLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class DdmErrorFragment extends Fragment {

    /**
     * Handed to every CommandSendThread started here, and also used to post the UiUpdater when no
     * adapter is connected.
     */
    Handler handler = new Handler();
    /**
     * Set to 1 just before posting, and that value is what the UiUpdater receives.
     */
    int pendingCommand;
    public static EditText errorEditText;
    public static Button readErrorButton;
    public static Button resetErrorButton;
    public static Button resetModuleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_frag_ddm_proc, container, false);

        // Текстовое поле для вывода ошибок
        errorEditText = rootView.findViewById(R.id.editTextDdmError);
        // Даём полю прокручиваться внутри родителя
        errorEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.editTextDdmError:
                        // Asked on every event for this view, and released again on ACTION_UP so
                        // the parent scrolls normally after the finger lifts.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK drops the pointer-index bits, so the comparison
                        // sees the plain action code.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // itself (cursor, selection, scrolling).
                return false;
            }
        });

        // Кнопка "Прочитать ошибки"
        readErrorButton = rootView.findViewById(R.id.buttonDdmReadError);
        readErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Prochitat_oshibki)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Проверяем, подключён ли адаптер
                                if (AppState.connected) {
                                    // A one-element array, because CommandSendThread takes a list
                                    // of commands. Each command ends with a carriage return.
                                    String[] commands = new String[1];
                                    commands[0] = "04 18 00 FF 00 00 00 00 \r";
                                    // Запускаем поток
                                    new CommandSendThread(commands, handler).start();
                                } else {
                                    // Адаптер не подключён
                                    pendingCommand = 1;
                                    handler.post(new UiUpdater(pendingCommand));
                                }
                            }
                        }).create().show();
            }
        });

        // Кнопка "Сбросить ошибки"
        resetErrorButton = rootView.findViewById(R.id.buttonDdmResetError);
        resetErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming this dialog only opens the full version's store listing. No command
                // is sent to the adapter.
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

        // Кнопка "Перезагрузить модуль"
        resetModuleButton = rootView.findViewById(R.id.buttonResetDdm);
        resetModuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle(R.string.Reboot_module_q)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppState.connected) {
                                    // Four commands. The third repeats the first, and only the
                                    // last one differs from the list sent by EatcConfigFragment's
                                    // Read button.
                                    String[] commands = new String[4];
                                    commands[0] = "03 22 D1 00 00 00 00 00 \r";
                                    commands[1] = "02 10 87 00 00 00 00 00 \r";
                                    commands[2] = "03 22 D1 00 00 00 00 00 \r";
                                    commands[3] = "02 11 01 00 00 00 00 00 \r";

                                    // Запускаем поток
                                    new CommandSendThread(commands, handler).start();
                                } else {
                                    // Адаптер не подключён
                                    pendingCommand = 1;
                                    handler.post(new UiUpdater(pendingCommand));
                                }
                            }
                        }).create().show();
            }
        });

        // The static fields now point into this newly inflated view.
        return rootView;
    }
}
