/*
 * Covers the live scanner, the full-version prompt and the bus-warning dialogs, plus one direct
 * call into ObdResponseThread. Scanner tests read the value column of ScannerFragment's rows and
 * the commands the adapter received. They check that AppState's scanning and connected flags clear
 * when a scan stops or the link drops. Dialog tests take the latest shown dialog and check its
 * title by collecting every TextView in its window. They press buttons on either AlertDialog class
 * and check the intent that a positive press starts. The TestName rule switches only the
 * keep-alive test to an echo-off answer file.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J21 scanner (and J6's keep-alive voltage), J22 full-version prompt, J19 bus warnings. */
public class ScannerPromptBusTest extends AppTest {

    @Rule
    public TestName test = new TestName();

    /** The keep-alive test's adapter keeps its echo off after AT WS; the others use the default. */
    @Override
    protected String adapterData() {
        // Matches the whole method name, so renaming keepAliveVoltageShowsInOpvRow moves it back
        // to the default file.
        return test.getMethodName().equals("keepAliveVoltageShowsInOpvRow") ? "src/test/resources/elm327-echo-off.txt" : super.adapterData();
    }

    /** A full consecutive frame from an ELM adapter on the scanner's screen goes on unpadded. */
    @Test
    public void fullConsecutiveFrameIsPassedOnAsItIs() {
        // run is called on the test thread instead of start, so the frame is handled before the
        // assertion; the two flags are set before the call.
        AppState.resumed = true;
        AppState.elmAdapter = true;
        new ObdResponseThread("7E8 23 41 42 43 44 45 46 47", MainActivity.uiHandler).run();
        // The 7E8 ID and the 23 byte are dropped, and the seven data bytes stay with their leading
        // spaces, with nothing added after them.
        assertEquals(" 41 42 43 44 45 46 47", AppState.bufferC);
    }

    /** The value column of scanner row i, as its list view shows it. */
    private static String row(int i) {
        // getView with a null convertView builds a fresh row view from the adapter's data, so the
        // value does not depend on what is laid out on screen.
        return String.valueOf(((TextView) ScannerFragment.adapter.getView(i, null, ScannerFragment.scanListView)
                .findViewById(R.id.textViewScanner2)).getText());
    }

    private static String text(View v) {
        // Each TextView's text is followed by a newline; group children are walked depth-first,
        // and other views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private Dialog latestDialog(int titleId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the dialog is showing and its window text contains the title string, so an
        // older dialog with another title cannot pass.
        assertTrue(d.isShowing() && text(d.getWindow().getDecorView()).contains(activity.getString(titleId)));
        return d;
    }

    /** The app builds its dialogs with both AlertDialog classes. */
    private static void press(Dialog d, int which) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        // A dialog of neither AlertDialog class fails with a ClassCastException; the idle lets the
        // press's effects, such as a follow-up dialog, run.
        idle();
    }

    private static ListView list(Dialog d) {
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
    }

    private void assertStoreOpened(Dialog prompt, String link) {
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // Takes the next started activity, so the store intent must be the first one started after
        // the press.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, String.valueOf(intent.getData()));
    }

    @Test
    public void scannerReadsLiveAndStops() {
        connectWifi();
        openDrawerItem(R.id.nav_scanner);
        // ECT, IAT, LOAD_PCT, MAP, OPV, RPM, VSS: the stand-in's values decoded, with their units
        String[] want = {"83 °C", "30 °C", "20 %", "33 kPa", "12.6 V", "800 rpm", "0 km/h"};
        click(R.id.buttonScanner);
        // The label flips to stop as soon as the scan starts, before any answer arrives.
        assertEquals(activity.getString(R.string.stop), String.valueOf(ScannerFragment.scanButton.getText()));
        waitUntil("live values", () -> {
            // Rows 0 to 6 follow the want order ECT, IAT, LOAD_PCT, MAP, OPV, RPM, VSS; all seven
            // must match in the same poll.
            for (int i = 0; i < want.length; i++) if (!want[i].equals(row(i))) return false;
            return true;
        });
        assertTrue(adapter.received().contains("AT SH7E0"));

        // Only commands sent after the stop count for the next wait.
        int stoppedAt = adapter.received().size();
        click(R.id.buttonScanner);
        assertEquals(activity.getString(R.string.Read), String.valueOf(ScannerFragment.scanButton.getText()));
        waitUntil("AT WS, then the keep-alive again", () -> {
            List<String> after = adapter.received().subList(stoppedAt, adapter.received().size());
            // Needs an AT RV after the first AT WS since the stop, which shows the keep-alive
            // resumed after the scan ended.
            return after.contains("AT WS") && after.lastIndexOf("AT RV") > after.indexOf("AT WS");
        });
        List<String> sent = adapter.received();
        // No 01 request may follow the last AT WS, so no scan command is sent after the stop.
        assertTrue(sent.subList(sent.lastIndexOf("AT WS") + 1, sent.size()).stream().noneMatch(c -> c.startsWith("01 ")));
    }

    /**
     * J6: with the scanner open and no scan, the keep-alive's AT RV answer fills the OPV row (an
     * adapter without echo).
     */
    @Test
    public void keepAliveVoltageShowsInOpvRow() {
        connectWifi();
        openDrawerItem(R.id.nav_scanner);
        // Row 4 is OPV; the keep-alive fills it without a scan, so row 0 stays empty and the AT
        // SH7E0 header is never sent.
        waitUntil("keep-alive voltage in the OPV row", () -> "12.6 V".equals(row(4)));
        assertEquals("", row(0));
        assertFalse(adapter.received().contains("AT SH7E0"));
    }

    @Test
    public void scannerReadWithoutAdapterStaysIdle() {
        // There is no connectWifi here, so the tap only shows the No_Elm327 toast and leaves the
        // button label and the scanning flag as they were.
        openDrawerItem(R.id.nav_scanner);
        click(R.id.buttonScanner);
        assertEquals(activity.getString(R.string.No_Elm327), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.Read), String.valueOf(ScannerFragment.scanButton.getText()));
        assertFalse(AppState.scanning);
    }

    @Test
    public void scannerLinkLostRestoresReadButton() throws Exception {
        connectWifi();
        openDrawerItem(R.id.nav_scanner);
        click(R.id.buttonScanner);
        // Waiting for RPM in row 5 makes sure the scan is writing before the stream is closed.
        waitUntil("a live value", () -> "800 rpm".equals(row(5)));
        AppState.outputStream.close(); // the link drops: the scan's next write fails
        waitUntil("Read again", () -> activity.getString(R.string.Read).equals(String.valueOf(ScannerFragment.scanButton.getText())));
        assertFalse(AppState.scanning);
        // The failed write clears both scanning and connected and puts Read back on the button.
        assertFalse(AppState.connected);
    }

    @Test
    public void gatedButtonShowsFullVersionPromptAndStoreLink() {
        openDrawerItem(R.id.nav_pcm);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // This gated button is on the PCM Proc tab, and tapping it opens the full-version prompt;
        // no connection is made first.
        click(R.id.buttonHecResetKam);
        assertStoreOpened(latestDialog(R.string.Dostupno_v_polnoi), "market://details?id=com.example.FFConfig");
    }

    @Test
    public void plusPickersListTheirPidsKeepTicksAndPrompt() {
        openDrawerItem(R.id.nav_scanner);
        int[] menus = {R.string.menu_plus, R.string.menu_plus_abs, R.string.menu_plus_pcm};
        // Tables are in the same order as the menus; in each row index 2 gives the label's name
        // and index 0 the code shown in parentheses.
        String[][][] tables = {DatabaseHelper.pidsTable, DatabaseHelper.pidsAbsTable, DatabaseHelper.pidsPcmTable};
        Dialog prompt = null;
        for (int m = 0; m < menus.length; m++) {
            clickOptionsMenu(menus[m]);
            Dialog picker = latestDialog(R.string.Vyberite_parametry);
            ListView items = list(picker);
            assertEquals(tables[m].length, items.getCount());
            assertEquals(tables[m][2][2] + " (" + tables[m][2][0] + ")", items.getItemAtPosition(2));
            // performItemClick ticks row 2 as a tap would; OK then applies the choice and the
            // full-version prompt follows, which Cancel closes.
            items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
            press(picker, DialogInterface.BUTTON_POSITIVE);
            press(latestDialog(R.string.Dostupno_v_polnoi), DialogInterface.BUTTON_NEGATIVE);

            clickOptionsMenu(menus[m]);
            picker = latestDialog(R.string.Vyberite_parametry);
            // Reopening the picker shows the tick kept from the first pass and no tick on row 1.
            assertTrue(list(picker).isItemChecked(2));
            assertFalse(list(picker).isItemChecked(1));
            press(picker, DialogInterface.BUTTON_POSITIVE);
            // Keeps the last menu's prompt open for the store check after the loop.
            prompt = latestDialog(R.string.Dostupno_v_polnoi);
        }
        assertStoreOpened(prompt, "market://details?id=com.example.ffconfig");
    }

    @Test
    public void busWarningFollowsEverySwitch() {
        connectWifi();
        // {drawer item, the warning its host shows, or 0 for none}; hosts alternate buses, two
        // same-bus opens show none
        int[][] steps = {
                {R.id.nav_gem, 0}, {R.id.nav_pcm, R.string.hs_can}, {R.id.nav_rcm, R.string.ms_can},
                {R.id.nav_hec, R.string.hs_can}, {R.id.nav_climat, R.string.ms_can}, {R.id.nav_bcm, R.string.hs_can},
                {R.id.nav_audio, R.string.ms_can}, {R.id.nav_tcm, R.string.hs_can}, {R.id.nav_ddm, R.string.ms_can},
                {R.id.nav_scanner, R.string.hs_can}, {R.id.nav_pdm, R.string.ms_can}, {R.id.nav_gem, 0}};
        for (int[] step : steps) {
            // Only dialogs shown during this open are searched, so a warning left from an earlier
            // step cannot count.
            int before = ShadowDialog.getShownDialogs().size();
            openDrawerItem(step[0]);
            StringBuilder shown = new StringBuilder();
            for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
                shown.append(text(d.getWindow().getDecorView()));
            String where = activity.getResources().getResourceEntryName(step[0]);
            // Each of hs and ms is checked both ways: the expected warning must appear and the
            // other must not; the first and last GEM steps expect none.
            assertEquals(where + " hs", step[1] == R.string.hs_can, shown.toString().contains(activity.getString(R.string.hs_can)));
            assertEquals(where + " ms", step[1] == R.string.ms_can, shown.toString().contains(activity.getString(R.string.ms_can)));
        }
    }
}
