/*
 * Builds a tab with a read-only list of item names from a string array, plus read and write
 * buttons published as static fields. A read sends three fixed command lines through a
 * CommandSendThread with this fragment's Handler when AppState.connected is set. Otherwise it
 * posts UiUpdater type 1. The write button starts disabled, and a tap only offers a yes/no dialog
 * whose yes opens a store page through an ACTION_VIEW intent.
 */
package ru.tornevex.FFConfigLite;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class RcmConfigFragment extends Fragment
{
    static public Button readButton, writeButton;
    static public ListView listView;
    /**
     * Because these are static, each onCreateView replaces the array and views seen by every other
     * reader with those of the newest instance.
     */
    static public String[] configItems;
    int pendingAction;
    /**
     * Bound to the looper of the thread that creates the fragment; the CommandSendThread receives
     * it so that its results run there.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.tab_frag_rcm_conf, container, false);
        listView = rootView.findViewById(R.id.listViewRcmConfig);
        RcmConfigFragment.configItems = getResources().getStringArray(R.array.itemRcmConfig);
        ArrayAdapter<String> cfgAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.checked_text, configItems);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(cfgAdapter);

        RcmConfigFragment.writeButton = rootView.findViewById(R.id.buttonRcmConfWrite);
        RcmConfigFragment.writeButton.setEnabled(false);
        RcmConfigFragment.readButton =  rootView.findViewById(R.id.buttonRcmConfRead);

        RcmConfigFragment.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.connected)
                {
                    // The last two lines are the same ones AcuConfigFragment sends; the first is
                    // sent ahead of them.
                    String[] commandStatus = {"02 10 87 00 00 00 00 00 \r", "03 22 D1 00 00 00 00 00 \r", "02 21 00 00 00 00 00 00 \r"};
                    new CommandSendThread(commandStatus, handler).start();
                }
                else
                {
                    // Only a flag is stored; the UI change is posted through the handler rather
                    // than done inline.
                    pendingAction = 1;
                    handler.post(new UiUpdater(1));}
            }
        });

        RcmConfigFragment.writeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(rootView.getContext());
                AlertDialog dialog = dialogBuilder
                        .setTitle(R.string.Dostupno_v_polnoi)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.tornevex.FFConfig"));startActivity(browserIntent);}})
                        .create();
                // Nothing is written to the module from this dialog; both choices only close it or
                // leave for the store page.
                dialog.show();
            }
        });
        return rootView;
    }
}
