/*
 * Drives the HEC and GEM screens through Robolectric over a Wi-Fi connection to a scripted
 * adapter, with one test per button or answer branch. Each test connects, opens a module from the
 * drawer and picks a tab with open. It taps a read, reset or write button, going through
 * clickAndConfirm when the button asks for a Yes. It then polls with waitUntil until the target
 * view is filled and AppState.sequenceRunning is false, and only then asserts. Results are read
 * back from list rows, checked list positions, spinner positions, EditText fields, radio buttons,
 * toasts and the commands the adapter received.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J12 HEC cluster and J13 GEM screens, driven over Wi-Fi to the stand-in. */
public class HecGemTest extends AppTest {
    /**
     * Holds the running test's method name; adapterData reads it, so the prefix of a test's name
     * decides which answer file the adapter replays.
     */
    @Rule
    public TestName name = new TestName();

    /** The "alt" tests get the other branches of the answers (short config, several codes, km). */
    @Override
    protected String adapterData() {
        // Renaming a test into or out of the alt prefix switches its answers: the config read
        // expects restyling rows [2, 3, 4, 5] with the default file, but its alt twin expects []
        // for the same button.
        return name.getMethodName().startsWith("alt") ? "src/test/resources/hec-gem-alt.txt" : super.adapterData();
    }

    /** The checked rows of a list, e.g. "[0, 2]". */
    private String checked(ListView list) {
        List<Integer> rows = new ArrayList<>();
        SparseBooleanArray states = list.getCheckedItemPositions();
        // getCheckedItemPositions is null when the list has no choice mode, which yields []
        // instead of an exception; positions never set read as false, so only checked rows are
        // collected, in ascending order.
        for (int i = 0; states != null && i < list.getCount(); i++) if (states.get(i)) rows.add(i);
        return rows.toString();
    }

    /**
     * The result is the zero-based index into the spinner's entries, not the label shown.
     */
    private int spinner(Spinner spinner) {
        return spinner.getSelectedItemPosition();
    }

    /**
     * Connects afresh before opening the module, so every test starts from its own connection; the
     * idle lets the chosen tab's fragment attach before its buttons and views are looked up.
     */
    private void open(int navId, int tab) {
        connectWifi();
        openDrawerItem(navId);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        idle();
    }

    /** Taps the button and Yes in the confirmation it opens. */
    private void clickAndConfirm(int id) {
        click(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the run started by Yes is under way; callers still poll
        // for its result.
        idle();
    }

    private String text(int id) {
        // The id must belong to a view attached on the current tab, or findViewById returns null
        // and the cast call fails.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void waitForToast(int stringId) {
        String message = activity.getString(stringId);
        // The message is resolved once in the current locale; String.valueOf turns a missing toast
        // into the text null, so the poll keeps waiting instead of throwing.
        waitUntil(message, () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // ---- HEC ----

    @Test
    public void hecInfoFillsEveryRow() {
        open(R.id.nav_hec, 0);
        click(R.id.buttonHecInfo);
        // Row 9 is among the last multi-frame rows to fill, and the sequence flag must drop too,
        // so the assertions see final rows rather than a half-filled list.
        waitUntil("HEC info read", () -> !row(R.id.listViewHecInfo, 9).isEmpty() && !AppState.sequenceRunning);
        int list = R.id.listViewHecInfo;
        assertEquals("12.6" + activity.getString(R.string.V), row(list, 0));
        assertEquals("ST3A10C849AC", row(list, 1));
        assertEquals("ST3A-10C849-AC", row(list, 2));
        // E6 10/11/12 are first + consecutive frames, each joined into its own row
        assertEquals("ST3A-14C004-AC SW0", row(list, 3).trim());
        assertEquals("ST3A-14C104-AC SW1", row(list, 4).trim());
        assertEquals("ST3A-14C204-AC SW2", row(list, 5).trim());
        assertEquals("Ver.B(28.04.2013)", row(list, 6));
        assertEquals("123456", row(list, 8));
        assertEquals("X9FSTAND0N1234567", row(list, 9).trim());
        assertEquals("02", row(list, 10));
        // C1 0D: eight key blocks over six frames; empty slots stay empty
        assertEquals("A1B2C3D4", row(list, 11));
        assertEquals("11223344", row(list, 12));
        // Concatenating two rows asserts both are empty in one check; text in either one fails it.
        assertEquals("", row(list, 13) + row(list, 18));
    }

    @Test
    public void hecConfigReadFillsListsAndSpinners() {
        open(R.id.nav_hec, 1);
        click(R.id.buttonHecConfRead);
        // The wait treats an enabled write button, together with the ended sequence, as the sign
        // that the answer was parsed.
        waitUntil("HEC config read", () -> HecConfigFragment.writeButton.isEnabled() && !AppState.sequenceRunning);
        // the 5-byte answer A5 21 00 00 3C: list bits, engine and language digits, restyling bits
        assertEquals("[0, 2, 5, 7]", checked(HecConfigFragment.hecListView));
        assertEquals(2, spinner(HecConfigFragment.engineSpinner));
        assertEquals(1, spinner(HecConfigFragment.languageSpinner));
        assertEquals("[2, 3, 4, 5]", checked(HecConfigFragment.restailListView));
        // ecu728Local00Long stays false after this five-byte answer.
        assertEquals(false, AppState.ecu728Local00Long);
    }

    @Test
    public void altHecShortConfigAnswerLeavesRestylingListEmpty() {
        open(R.id.nav_hec, 1);
        click(R.id.buttonHecConfRead);
        waitUntil("HEC config read", () -> HecConfigFragment.writeButton.isEnabled() && !AppState.sequenceRunning);
        assertEquals("[0, 2, 5, 7]", checked(HecConfigFragment.hecListView));
        assertEquals(2, spinner(HecConfigFragment.engineSpinner));
        // With the shorter answer from the alt file, the HEC list and engine spinner still match
        // the default test, but no restyling row is checked.
        assertEquals("[]", checked(HecConfigFragment.restailListView));
    }

    @Test
    public void hecConfig1ReadFillsListsAndSpinners() {
        open(R.id.nav_hec, 2);
        click(R.id.buttonHecConf1Read);
        waitUntil("HEC config 1 read", () -> !checked(HecConfig1Fragment.menuListView).equals("[]") && !AppState.sequenceRunning);
        // 21 01 -> 6A: akkp and egur; 21 03 -> 3C 12: menu bits and menu spinner
        assertEquals("[0]", checked(HecConfig1Fragment.akkpListView));
        assertEquals(1, spinner(HecConfig1Fragment.akkpSpinner));
        assertEquals("[0]", checked(HecConfig1Fragment.egurListView));
        assertEquals(2, spinner(HecConfig1Fragment.egurSpinner));
        assertEquals("[2, 3, 4, 5]", checked(HecConfig1Fragment.menuListView));
        assertEquals(2, spinner(HecConfig1Fragment.menuSpinner));
    }

    /** 21 01 -> 2A: akkp digit 2 has no spinner bits, so the spinner the user moved goes back to 0. */
    @Test
    public void altHecConfig1DigitWithoutSpinnerBits() {
        open(R.id.nav_hec, 2);
        // Moving the spinner to 2 before the read is what lets the assertion prove the read set it
        // back to 0 rather than leaving it untouched.
        HecConfig1Fragment.akkpSpinner.setSelection(2);
        click(R.id.buttonHecConf1Read);
        waitUntil("HEC config 1 read", () -> checked(HecConfig1Fragment.akkpListView).equals("[0]") && !AppState.sequenceRunning);
        assertEquals(0, spinner(HecConfig1Fragment.akkpSpinner));
    }

    @Test
    public void hecReadErrorsShowsTheCode() {
        open(R.id.nav_hec, 3);
        clickAndConfirm(R.id.buttonHecReadError);
        waitUntil("HEC errors read", () -> !text(R.id.editTextHecError).isEmpty() && !AppState.sequenceRunning);
        // Only the start is compared because the code is followed by its description text.
        assertTrue(text(R.id.editTextHecError), text(R.id.editTextHecError).startsWith("B1318"));
    }

    @Test
    public void altHecSeveralErrorsAndKmUnit() {
        open(R.id.nav_hec, 3);
        clickAndConfirm(R.id.buttonHecReadError);
        waitUntil("HEC errors read", () -> !text(R.id.editTextHecError).isEmpty() && !AppState.sequenceRunning);
        // each code's line ends with its description's line break and then the parser's own
        String[] lines = text(R.id.editTextHecError).split("\n+");
        // Splitting on one or more line breaks turns each doubled break into a single separator,
        // so three codes give exactly three lines and no empty ones.
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("B1318") && lines[1].startsWith("U0155") && lines[2].startsWith("B1118"));
        // The unit read runs on the same alt file, whose answer checks metric and leaves mile
        // unchecked, the opposite of the default file.
        click(R.id.buttonHecReadKmMile);
        waitUntil("km read", () -> HecProcFragment.metricButton.isChecked() && !AppState.sequenceRunning);
        assertEquals(false, HecProcFragment.mileButton.isChecked());
    }

    @Test
    public void hecReadKmMileChecksMiles() {
        open(R.id.nav_hec, 3);
        click(R.id.buttonHecReadKmMile);
        waitUntil("unit read", () -> HecProcFragment.mileButton.isChecked() && !AppState.sequenceRunning);
        assertEquals(false, HecProcFragment.metricButton.isChecked());
    }

    @Test
    public void hecReadMileageGoesToItsField() {
        open(R.id.nav_hec, 3);
        click(R.id.buttonHecReadProb);
        waitUntil("mileage read", () -> !text(R.id.editTextHec).isEmpty() && !AppState.sequenceRunning);
        assertEquals("123456", text(R.id.editTextHec));
        // After the mileage lands in the HEC field, the readForHecEdit flag is false again.
        assertEquals(false, AppState.readForHecEdit);
    }

    @Test
    public void hecResetModule() {
        open(R.id.nav_hec, 3);
        clickAndConfirm(R.id.buttonResetHec);
        waitForToast(R.string.Reset_Modul);
        // The reset frame must be among the sent commands, not only the toast shown.
        assertTrue(adapter.received().contains("02 11 01 00 00 00 00 00"));
    }

    // ---- GEM ----

    @Test
    public void gemInfoFillsEveryRow() {
        open(R.id.nav_gem, 0);
        click(R.id.buttonGemReadInfo);
        // Row 7 is the last GEM info row; waiting on it plus the sequence flag makes all eight
        // rows ready.
        waitUntil("GEM info read", () -> !row(R.id.listViewGemInfo, 7).isEmpty() && !AppState.sequenceRunning);
        int list = R.id.listViewGemInfo;
        assertEquals("12.5" + activity.getString(R.string.V), row(list, 0));
        assertEquals("1234567890123", row(list, 1));
        assertEquals("ST4A-14A173-AD", row(list, 2));
        assertEquals("ST4A-14C004-AD SW0", row(list, 3).trim());
        assertEquals("ST4A-14C104-AD SW1", row(list, 4).trim());
        assertEquals("Ver.C(05.02.2010)", row(list, 5));
        assertEquals("1", row(list, 6));
        assertEquals("X9FSTAND0N1234567", row(list, 7).trim());
    }

    @Test
    public void gemConfig1ReadChecksRows() {
        open(R.id.nav_gem, 1);
        click(R.id.buttonGemConfRead);
        waitUntil("GEM config 1 read", () -> GemConfig1Fragment.writeButton.isEnabled() && !AppState.sequenceRunning);
        // A5 5A 0F F0, four rows per digit
        assertEquals("[0, 2, 5, 7, 9, 11, 12, 14, 20, 21, 22, 23, 24, 25, 26, 27]", checked(GemConfig1Fragment.listView));
    }

    @Test
    public void gemConfig2ReadChecksRows() {
        open(R.id.nav_gem, 2);
        click(R.id.buttonGemConfReadTwo);
        waitUntil("GEM config 2 read", () -> GemConfig2Fragment.writeButton.isEnabled() && !AppState.sequenceRunning);
        // 12 34 56
        assertEquals("[3, 6, 10, 11, 13, 17, 19, 21, 22]", checked(GemConfig2Fragment.listView));
    }

    @Test
    public void gemConfig3ReadFillsRowsAndEdits() {
        open(R.id.nav_gem, 3);
        click(R.id.buttonGemConf3Read);
        // Both the first and the last of the eight rows must be non-empty, with the sequence
        // ended, before the values are compared.
        waitUntil("GEM config 3 read", () -> !row(R.id.listViewGemConfig3, 7).isEmpty()
                && !row(R.id.listViewGemConfig3, 0).isEmpty() && !AppState.sequenceRunning);
        String[] expected = {"1.0", "50", "53", "2.0", "1.5", "51", "49", "50"};
        for (int i = 0; i < 8; i++) assertEquals("row " + i, expected[i], row(R.id.listViewGemConfig3, i));
        // the row's edit field shows the value (GemViewBinder) and keeps an edit once tapped
        ListView list = activity.findViewById(R.id.listViewGemConfig3);
        // getChildAt counts laid-out child views, so child 1 is data row 1 only while the list is
        // shown from its top.
        EditText edit = list.getChildAt(1).findViewById(R.id.editTextGemConfig3);
        assertEquals("50", edit.getText().toString());
        edit.setText("77");
        // The typed 77 is set and then the field is tapped; the assertion shows the row's data now
        // holds 77 instead of the read 50.
        edit.performClick();
        idle();
        assertEquals("77", row(R.id.listViewGemConfig3, 1));
    }

    @Test
    public void gemReadErrorsShowsNone() {
        open(R.id.nav_gem, 4);
        clickAndConfirm(R.id.buttonGemReadError);
        waitUntil("GEM errors read", () -> !text(R.id.editTextGemError).isEmpty() && !AppState.sequenceRunning);
        // With no code in the answer, the field shows the NoError string in the current locale.
        assertEquals(activity.getString(R.string.NoError), text(R.id.editTextGemError));
    }

    @Test
    public void altGemSeveralErrors() {
        open(R.id.nav_gem, 4);
        clickAndConfirm(R.id.buttonGemReadError);
        waitUntil("GEM errors read", () -> !text(R.id.editTextGemError).isEmpty() && !AppState.sequenceRunning);
        String[] lines = text(R.id.editTextGemError).split("\n+");
        assertEquals(2, lines.length);
        // The alt answer gives GEM two codes, in the order U0155 then B1118.
        assertTrue(lines[0].startsWith("U0155") && lines[1].startsWith("B1118"));
    }

    @Test
    public void gemResetModule() {
        open(R.id.nav_gem, 4);
        clickAndConfirm(R.id.buttonResetGem);
        waitForToast(R.string.Reset_Modul);
        // This is the same reset frame that the HEC reset sends; only the screen and the button
        // differ.
        assertTrue(adapter.received().contains("02 11 01 00 00 00 00 00"));
    }
}
