/*
 * Builds a tab with a display-only list of R.array.itemBreakConf strings, a read button and a
 * write button that starts disabled. The read handler checks AppState.connected: when it is set,
 * the handler passes three frames to a CommandSendThread started with this fragment's handler;
 * otherwise it posts UiUpdater with code 1 on that handler. The write handler shows a yes/no
 * dialog titled R.string.Dostupno_v_polnoi, and its yes button opens an ACTION_VIEW intent on a
 * market: URI. The list, items and both buttons are public static and are reassigned on every
 * onCreateView, so they always refer to the most recently created view.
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

public class BreakConfigFragment extends Fragment {
    public static ListView breakConfigList;
    public static String[] breakConfigItems;
    public static Button writeButton;
    public static Button readButton;
    int pendingCommand;
    /**
     * Bound to the looper of the thread that constructs the fragment, so worker threads given this
     * handler post their results back to that thread.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_frag_break_config, container,false);
        breakConfigList = view.findViewById(R.id.listViewBreakConfig);
        breakConfigItems = getResources().getStringArray(R.array.itemBreakConf);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                R.layout.checked_text, breakConfigItems);
        // CHOICE_MODE_NONE means no row can be checked, so the list is display-only.
        breakConfigList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        breakConfigList.setAdapter(adapter);

        writeButton = (Button) view.findViewById(R.id.buttonBreakConfWrite);
        // Nothing in this file enables it again, so the write listener below runs only after
        // something calls setEnabled(true) on this button.
        writeButton.setEnabled(false);
        readButton = view.findViewById(R.id.buttonBreakConfRead);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.connected) {
                    String[] cmd = {
                            "02 10 87 00 00 00 00 00 \r",
                            "03 22 D1 00 00 00 00 00 \r",
                            "02 21 01 00 00 00 00 00 \r"
                    };
                    new CommandSendThread(cmd, handler).start();
                } else {
                    pendingCommand = 1;
                    handler.post(new UiUpdater(pendingCommand));
                }
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.example.FFConfig"));
                                startActivity(intent);
                            }
                        }).create().show();
            }
        });

        return view;
    }
}
