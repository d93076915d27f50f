/*
 * Exercises the RCM and ACU screens over a Wi-Fi connection to a scripted adapter, across their
 * Info, Config and Proc tabs. Each test opens a module and tab, then starts a run with run. run
 * waits for one more AT WS in the adapter's received commands and for AppState.sequenceRunning to
 * clear. The test then compares fragment state: itemData rows by their description entry, checked
 * list positions, spinner positions and Proc text fields. ACU's Proc serial field is filled from
 * an earlier Info read, so the tests that check it read Info first.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J14 RCM airbag (nav_rcm, 737/73F) and J16 ACU audio (nav_audio, 727/72F): Info, Config, Proc. */
public class RcmAcuTest extends AppTest {

    /**
     * Supplies the running test's method name to adapterData.
     */
    @Rule public TestName name = new TestName();

    /** The fault-code tests get other answers (src/test/resources/rcm-acu-codes1.txt, 2.txt). */
    @Override
    protected String adapterData() {
        String n = name.getMethodName();
        // The last character of the name picks the file: codesNoneForRcmOneForAcu2 ends in 2 and
        // gets rcm-acu-codes2.txt, so every codes test must end in a digit that has a file.
        return n.startsWith("codes") ? "src/test/resources/rcm-acu-codes" + n.charAt(n.length() - 1) + ".txt" : super.adapterData();
    }

    private void open(int navId, int tab) {
        connectWifi();
        openDrawerItem(navId);
        tab(tab);
    }

    private void tab(int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
    }

    /**
     * Taps a button that starts a run (after Yes in its dialog, if it asks) and waits until the run
     * has sent its last command, AT WS.
     */
    private void run(int id, boolean confirm) {
        // Counts the AT WS sends before the click; the wait then needs one more, so an AT WS left
        // from an earlier run cannot end it.
        long before = runsEnded();
        click(id);
        // button1 is the dialog's positive button; it is clicked only when the button asks for
        // confirmation.
        if (confirm) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("run ended", () -> runsEnded() > before && !AppState.sequenceRunning);
    }

    private long runsEnded() {
        // Counts exact matches only, so a command that merely begins with AT WS is not counted.
        return adapter.received().stream().filter("AT WS"::equals).count();
    }

    private static String row(List<? extends Map<String, Object>> rows, int i) {
        // Reads the description entry of the i-th row map and trims it, so multi-frame texts
        // padded with spaces compare equal to plain expected strings.
        return String.valueOf(rows.get(i).get("description")).trim();
    }

    private static List<Integer> checked(ListView list) {
        List<Integer> out = new ArrayList<>();
        SparseBooleanArray a = list.getCheckedItemPositions();
        // A null checked-state array, as for a list with no choice mode, yields an empty list.
        for (int i = 0; a != null && i < list.getCount(); i++) if (a.get(i)) out.add(i);
        return out;
    }

    private String v(String value) {
        // Appends the unit string in the current locale: v("12.5") is 12.5 followed by the V
        // resource.
        return value + activity.getString(R.string.V);
    }

    private String ohm(String value) {
        return value + activity.getString(R.string.Ohm);
    }

    /** Proc page of the open screen: read errors, Yes; the text the page shows. */
    private String rcmErrors() {
        // Selects the Proc tab itself, so callers may start from any tab of the RCM screen.
        tab(2);
        run(R.id.buttonRcmReadError, true);
        // The run can end before the text reaches the field, so a second wait covers the UI
        // update.
        waitUntil("RCM answer shown", () -> RcmFragment.errorText.getText().length() > 0);
        return RcmFragment.errorText.getText().toString();
    }

    private String acuErrors() {
        tab(2);
        run(R.id.buttonAcuReadError, true);
        waitUntil("ACU answer shown", () -> AcuProcFragment.acuEdit.getText().length() > 0);
        return AcuProcFragment.acuEdit.getText().toString();
    }

    @Test
    public void rcmInfoReadsAllRows() {
        open(R.id.nav_rcm, 0);
        run(R.id.buttonRcmInfo, false);
        // Row 21, the VIN, is the last multi-frame row; run has already waited for the sequence to
        // end.
        waitUntil("multi-frame rows", () -> !row(RcmInfoFragment.itemData, 21).isEmpty());
        List<? extends Map<String, Object>> rows = RcmInfoFragment.itemData;
        String[] expected = {v("12.5"), "ST7A-14B321-AG-RCM01", "ST7A-14B321-AG", "ST7A-14C004-AG SW0", "ST7A-14C104-AG SW1",
                "ST7A-14C204-AG SW2", "Ver.A(17.04.2013)", "01", activity.getString(R.string.Ok), null,
                ohm("2.0"), ohm("2.1"), ohm("2.3"), ohm("2.2"), "14B345AA", null,
                ohm("3.0"), ohm("3.1"), ohm("3.2"), ohm("3.3"), "14B346AB", "X9FSTAND0N1234567"};
        for (int i = 0; i < expected.length; i++) {
            // Null entries, at rows 9 and 15, are skipped and not compared.
            if (expected[i] != null) assertEquals("row " + i, expected[i], row(rows, i));
        }
    }

    @Test
    public void rcmConfigReadChecksTheBitsAndKeepsWriteGated() {
        open(R.id.nav_rcm, 1);
        run(R.id.buttonRcmConfRead, false);
        // 61 00 A5 C3 0F 96: four rows per hex digit, high bit first
        assertEquals(List.of(0, 2, 5, 7, 8, 9, 14, 15, 20, 21, 22, 23, 24, 27, 29, 30), checked(RcmConfigFragment.listView));
        assertTrue(RcmConfigFragment.writeButton.isEnabled());
        // Tapping write must open a dialog first rather than send straight away.
        click(R.id.buttonRcmConfWrite);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rcmReadErrorsShowsSeveralCodes() {
        open(R.id.nav_rcm, 0);
        String text = rcmErrors();
        assertTrue(text, text.startsWith("B0012 ") && text.contains("\nB1869 ") && text.contains("\nU0155 "));
    }

    @Test
    public void acuInfoReadsAllRows() {
        open(R.id.nav_audio, 0);
        run(R.id.buttonAcuInfo, false);
        waitUntil("multi-frame rows", () -> !row(AcuInfoFragment.itemData, 7).isEmpty());
        String[] expected = {v("12.6"), "ST5A-18C815-AE", "ST5A-18C815-AE", "ST5A-14C004-AE SW0", "ST5A-14C104-AE SW1",
                "ST5A-14C204-AE SW2", "Ver.A(25.07.2014)", "X9FSTAND0N1234567"};
        for (int i = 0; i < expected.length; i++) assertEquals("row " + i, expected[i], row(AcuInfoFragment.itemData, i));
    }

    @Test
    public void acuConfigReadSetsSpinnersAndRows() {
        open(R.id.nav_audio, 1);
        run(R.id.buttonAcuConfRead, false);
        // 61 00 81 21 08: 8 = trim 1 and row 0, 1 = vehicle 1, 2 = no territory, 1 = body 2,
        // 0 = none, 8 = row 1
        assertEquals(1, AcuConfigFragment.trimTypeSpinner.getSelectedItemPosition());
        assertEquals(1, AcuConfigFragment.vehicleTypeSpinner.getSelectedItemPosition());
        assertEquals(0, AcuConfigFragment.territorySpinner.getSelectedItemPosition());
        assertEquals(2, AcuConfigFragment.bodyTypeSpinner.getSelectedItemPosition());
        assertEquals(List.of(0, 1), checked(AcuConfigFragment.listView));
        // Write is enabled once the read is done, and its tap opens a dialog, as on RCM.
        assertTrue(AcuConfigFragment.writeButton.isEnabled());
        click(R.id.buttonAcuConfWrite);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acuProcReadsNoErrorsResetsAndShowsTheSerial() {
        open(R.id.nav_audio, 0);
        // Info is read first because the Proc serial field shows the last six characters of the
        // part number it read: ST5A-18C815-AE gives 815-AE.
        run(R.id.buttonAcuInfo, false);
        assertEquals(activity.getString(R.string.NoError), acuErrors());
        assertEquals("815-AE", AcuProcFragment.serialEdit.getText().toString());
        run(R.id.buttonResetAcu, true);
        String reset = activity.getString(R.string.Reset_Modul);
        waitUntil("reset shown", () -> reset.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** RCM: one code in a single frame; ACU: two codes from a first and a consecutive frame. */
    @Test
    public void codesOneForRcmSeveralForAcu1() {
        open(R.id.nav_rcm, 0);
        String rcm = rcmErrors();
        // Trimming before the newline search lets a trailing break pass, while a second code line
        // fails.
        assertTrue(rcm, rcm.startsWith("B0012 ") && rcm.trim().indexOf('\n') < 0);
        // acuErrors selects the Proc tab itself after this drawer switch.
        openDrawerItem(R.id.nav_audio);
        String acu = acuErrors();
        assertTrue(acu, acu.startsWith("U0155 ") && acu.contains("\nB1118 "));
    }

    /**
     * RCM: no code; ACU: one code, and a part number that ends in the E2 23 answer (its last 6
     * characters shown on Proc).
     */
    @Test
    public void codesNoneForRcmOneForAcu2() {
        open(R.id.nav_rcm, 0);
        assertEquals(activity.getString(R.string.NoError), rcmErrors());
        openDrawerItem(R.id.nav_audio);
        // The ACU Info button is on tab 0, so that tab is selected before the read.
        tab(0);
        run(R.id.buttonAcuInfo, false);
        assertEquals("ST5A-18C81", row(AcuInfoFragment.itemData, 1));
        String acu = acuErrors();
        // The last six characters of ST5A-18C81 are -18C81, the hyphen included.
        assertEquals("-18C81", AcuProcFragment.serialEdit.getText().toString());
        assertTrue(acu, acu.startsWith("B1118 ") && !acu.contains("U0155"));
    }
}
