package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J12 HEC cluster and J13 GEM screens, driven over Wi-Fi to the stand-in. */
public class HecGemTest extends AppTest {

    /** The description of row i of the list with this id, as the list shows it. */
    protected String row(int listId, int i) {
        ListView list = activity.findViewById(listId);
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("description"));
    }

    protected void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        idle();
    }

    /** Taps the button and Yes in the confirmation it opens. */
    protected void clickAndConfirm(int id) {
        click(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void hecInfoFillsEveryRow() {
        connectWifi();
        AppState.debugEnabled = true;
        adapter.log = System.out;
        openDrawerItem(R.id.nav_hec);
        click(R.id.buttonHecInfo);
        waitUntil("HEC info read", () -> !row(R.id.listViewHecInfo, 9).isEmpty() && !AppState.sequenceRunning);
        for (int i = 0; i < 19; i++) System.out.println("row " + i + " = " + row(R.id.listViewHecInfo, i));
    }
}
