/*
 * Drives two door modules, each reached by its drawer item and split into three tabs: info at 0,
 * configuration at 1, and error reading with reset at 2. Each test connects over Wi-Fi, selects a
 * tab and taps its buttons. It then waits on the static views of the module's fragments until the
 * app's thread has filled them. The adapter's data file is picked by test method name. Between
 * actions the test waits for the previous run to end.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J17 DDM driver door (nav_ddm, 740/748) and J18 PDM passenger door (nav_pdm, 741/749). */
public class DoorModulesTest extends AppTest {
    @Rule
    public TestName name = new TestName();

    @Override
    protected String adapterData() {
        // For example, severalCodesShowEachOnItsLine starts with "several" and gets
        // doors-codes.txt; every other test gets the default file.
        return name.getMethodName().startsWith("several") ? "src/test/resources/doors-codes.txt" : super.adapterData();
    }

    /**
     * showTab is also used on its own to move to the other module over the link already made.
     */
    private void openTab(int id, int position) {
        connectWifi();
        showTab(id, position);
    }

    private void showTab(int id, int position) {
        openDrawerItem(id);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The tab is selected in code and the looper is idled, so the tab's fragment and its
        // buttons exist before any click.
        tabs.getTabAt(position).select();
        idle();
    }

    private static void confirm() {
        // button1 is the dialog's positive button; both the error read and the reset ask for it
        // before they run.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /**
     * Checked indices are joined without separators; for example, rows 2, 3, 4 and 5 checked give
     * "2345". A list with nothing checked, or no checked array, gives "".
     */
    private static String checkedRows(ListView list) {
        SparseBooleanArray checked = list.getCheckedItemPositions();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) if (checked != null && checked.get(i)) rows.append(i);
        return rows.toString();
    }

    /** A user taps on once the last run's wait dialog closed: a tap during a run starts nothing. */
    private static void runEnded() {
        waitUntil("run ended", () -> !AppState.sequenceRunning && !MainActivity.waitDialog.isShowing());
    }

    /**
     * String.valueOf turns a missing toast into "null", so the wait goes on instead of failing on
     * null.
     */
    private void waitForToast(int text) {
        String expected = activity.getString(text);
        waitUntil("toast " + expected, () -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Both door modules answer alike; the stand-in's lines differ by digit n and letter s. */
    private void assertInfo(ListView front, ListView rear, String n, String s, String plate, String rearPlate) {
        // Rear row 4 is waited on before any row is compared, so the rows are not checked while
        // only partly filled.
        waitUntil("rear version", () -> !row(rear, 4).isEmpty());
        assertEquals("12.6" + MainActivity.voltText, row(front, 0));
        // Row 1 holds the part number without dashes; for example, "ST8A-14B533-AH" becomes
        // "ST8A14B533AH".
        assertEquals(plate.replace("-", ""), row(front, 1));
        assertEquals(plate, row(front, 2));
        for (int i = 0; i < 3; i++) {
            // With n "8" and s "H", front row 3 is "ST8A-14C004-AH SW0" and rear row 1 is
            // "ST8B-14C404-AH SW4", each followed by six spaces, so the rows are compared
            // untrimmed.
            assertEquals("ST" + n + "A-14C" + i + "04-A" + s + " SW" + i + "      ", row(front, 3 + i));
            assertEquals("ST" + n + "B-14C" + (i + 4) + "04-A" + s + " SW" + (i + 4) + "      ", row(rear, 1 + i));
        }
        assertEquals("Ver.A(09.01.2012)", row(front, 6));
        // Only the start is compared, so text after the VIN in that row does not fail the test.
        assertTrue(row(front, 7), row(front, 7).startsWith("X9FSTAND0N1234567"));
        assertEquals(rearPlate, row(rear, 0));
        assertEquals("Ver.A(09.01.2012)", row(rear, 4));
    }

    @Test
    public void ddmInfoFillsFrontAndRearLists() {
        openTab(R.id.nav_ddm, 0);
        click(R.id.buttonDdmInfoRead);
        assertInfo(DdmInfoFragment.frontList, DdmInfoFragment.rearList, "8", "H", "ST8A-14B533-AH", "ST8B-14B535-AH");
    }

    @Test
    public void ddmConfigChecksTheListAndEnablesWrite() {
        openTab(R.id.nav_ddm, 1);
        // Write stays disabled until a configuration has been read.
        assertFalse(DdmConfigFragment.writeButton.isEnabled());
        click(R.id.buttonDdmConfRead);
        waitUntil("write enabled", () -> DdmConfigFragment.writeButton.isEnabled());
        // Rows 2 to 5 are the rows expected checked after the read.
        assertEquals("2345", checkedRows(DdmConfigFragment.configList)); // 3C
    }

    @Test
    public void ddmProcReadsNoErrorsAndResetsTheModule() {
        openTab(R.id.nav_ddm, 2);
        click(R.id.buttonDdmReadError);
        confirm();
        String none = activity.getString(R.string.NoError);
        // With no stored codes, the error field shows the NoError text.
        waitUntil("no errors", () -> none.equals(DdmErrorFragment.errorEditText.getText().toString()));
        runEnded();
        click(R.id.buttonResetDdm);
        confirm();
        waitForToast(R.string.Reset_Modul);
    }

    @Test
    public void pdmInfoFillsFrontAndRearLists() {
        openTab(R.id.nav_pdm, 0);
        click(R.id.buttonPdmInfoRead);
        assertInfo(PdmInfoFragment.frontListView, PdmInfoFragment.rearListView, "9", "I", "ST9A-14B534-AI", "ST9B-14B536-AI");
    }

    @Test
    public void pdmConfigChecksTheListAndEnablesWrite() {
        openTab(R.id.nav_pdm, 1);
        assertFalse(PdmConfigFragment.writeButton.isEnabled());
        click(R.id.buttonPdmConfRead);
        waitUntil("write enabled", () -> PdmConfigFragment.writeButton.isEnabled());
        assertEquals("2345", checkedRows(PdmConfigFragment.configListView));
    }

    @Test
    public void pdmProcReadsOneErrorAndResetsTheModule() {
        openTab(R.id.nav_pdm, 2);
        click(R.id.buttonPdmReadError);
        confirm();
        // Only the first code is checked; its description follows it on the line.
        waitUntil("error shown", () -> PdmProcFragment.errorText.getText().toString().startsWith("B1342"));
        runEnded();
        click(R.id.buttonResetPdm);
        confirm();
        waitForToast(R.string.Reset_Modul);
    }

    /**
     * A first frame "10 LL 58 NN" plus one (DDM) or two (PDM) consecutive frames: every code on its
     * own line.
     */
    @Test
    public void severalCodesShowEachOnItsLine() {
        openTab(R.id.nav_ddm, 2);
        click(R.id.buttonDdmReadError);
        confirm();
        waitUntil("DDM codes", () -> DdmErrorFragment.errorEditText.getText().length() > 0);
        // The DDM's one consecutive frame adds a third code to the two in its first frame.
        assertEquals("B0012 B1869 U0155", codes(DdmErrorFragment.errorEditText.getText().toString()));
        runEnded();

        // The link stays up, so only the drawer item and the tab change for the PDM.
        showTab(R.id.nav_pdm, 2);
        click(R.id.buttonPdmReadError);
        confirm();
        waitUntil("PDM codes", () -> PdmProcFragment.errorText.getText().length() > 0);
        // The PDM's two consecutive frames carry the fourth and fifth codes.
        assertEquals("B1342 C1095 P0301 U0155 B1318", codes(PdmProcFragment.errorText.getText().toString()));
    }

    /** The code that starts each line (each is followed by its description). */
    private static String codes(String text) {
        StringBuilder codes = new StringBuilder();
        // A line counts when it starts with P, C, B or U and four hex digits, then optionally a
        // space and more text. Its first five characters are taken; for example, "B1342 text"
        // gives "B1342". Other lines, such as blank ones, are skipped, and the codes are joined by
        // single spaces.
        for (String line : text.split("\n")) if (line.matches("[PCBU][0-9A-F]{4}( .*)?")) codes.append(codes.length() > 0 ? " " : "").append(line, 0, 5);
        return codes.toString();
    }
}
