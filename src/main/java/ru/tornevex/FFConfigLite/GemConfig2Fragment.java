/*
 * Builds the second Gem configuration page, laid out like the first but with its own layout, list,
 * buttons and itemGemConfig2 labels. The list starts with no choice mode and the write button
 * starts disabled. Reading sends four fixed commands through a CommandSendThread when
 * AppState.connected is true, and otherwise posts a UiUpdater with pendingState 1. Writing only
 * shows a dialog whose "yes" opens a store listing through an ACTION_VIEW intent.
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

public class GemConfig2Fragment extends Fragment {
    /**
     * These are public statics so other classes can reach this page's list, buttons and labels.
     * Each onCreateView replaces them with the new view's objects.
     */
    public static ListView listView;
    public static Button writeButton;
    public static Button readButton;
    public static String[] items;
    /**
     * Bound to the Looper of the thread that constructs the fragment. It is passed to the command
     * thread and also used for UiUpdater posts.
     */
    Handler handler = new Handler();
    int pendingState;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tab_frag_gem_conf2, container, false);
        listView = root.findViewById(R.id.listViewGemConfigTwo1);
        items = getResources().getStringArray(R.array.itemGemConfig2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(root.getContext(),
                R.layout.checked_text, items);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(adapter);
        writeButton = root.findViewById(R.id.buttonGemConfWriteTwo);
        writeButton.setEnabled(false);
        readButton = root.findViewById(R.id.buttonGemConfReadTwo);
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(AppState.connected){
                    // Four commands are passed in this order, and the first and third are the same
                    // string. The list also starts with one more command than the first Gem page's
                    // list does.
                    String[] commands = { 
                    		  "03 22 D1 00 00 00 00 00 \r",
                    		  "02 10 87 00 00 00 00 00 \r",
                    		  "03 22 D1 00 00 00 00 00 \r",
                    		  "02 21 04 00 00 00 00 00 \r",
                              };
                	CommandSendThread myCommandThread = new CommandSendThread(commands, handler);
                    myCommandThread.start();                                  
                	}else{
              pendingState = 1; //what we want to do
                	handler.post(new UiUpdater(pendingState));
                     } 
                	
                }
            });
            // Looks up the same button id as before, so writeButton keeps pointing at the same
            // view and stays disabled.
            writeButton = root.findViewById(R.id.buttonGemConfWriteTwo);
            writeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AlertDialog.Builder adb = new AlertDialog.Builder(root.getContext());
                    adb.setTitle(R.string.Dostupno_v_polnoi);
                    adb.setNegativeButton(android.R.string.no, null);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        		Intent intent = new Intent(Intent.ACTION_VIEW);
                        		intent.setData(Uri.parse("market://details?id=com.example.ffconfig"));
                        		startActivity(intent); //do the uri start activity
                        }
                    });
                    adb.create().show(); }});

            
            	
        return root;
    }

    
}
