/*
 * Drives the ABS and EATC screens end to end. Each test connects over Wi-Fi, opens a drawer item,
 * taps buttons and waits on the static views the fragments expose. It then asserts row texts,
 * checked positions, toasts, dialog titles and the commands the adapter received. Most helpers end
 * with idle() or a wait, so the next step sees the UI after the app has reacted. The reply data
 * each test gets is chosen from its method name.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

/** J11 ABS ("Break" pages, 760/768) and J15 EATC climate (733/73B), over Wi-Fi to the stand-in. */
public class AbsEatcTest extends AppTest {
    /**
     * The rule holds the running test's method name, which adapterData uses to pick a reply file.
     */
    @Rule
    public TestName test = new TestName();

    /** A test whose name has a data file under src/test/resources gets that file. */
    @Override
    protected String adapterData() {
        // For example, absCodesEatcNone looks for src/test/resources/absCodesEatcNone.txt,
        // relative to the working directory. With no such file it falls back to the default data.
        String file = "src/test/resources/" + test.getMethodName() + ".txt";
        return new File(file).exists() ? file : super.adapterData();
    }

    /**
     * This returns true for a list with no rows, so a wait on it passes at once if the list is
     * still empty.
     */
    private static boolean filled(ListView list) {
        for (int i = 0; i < list.getCount(); i++) if (row(list, i).isEmpty()) return false;
        return true;
    }

    /**
     * Checked positions are joined with no separator; rows 0, 2, 3 and 6 give "0236".
     */
    private static String checked(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) if (list.isItemChecked(i)) rows.append(i);
        return rows.toString();
    }

    /**
     * idle() lets the tab listener move the pager and attach the page's fragment before the caller
     * looks up its views.
     */
    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    /** Taps Yes in the dialog the last tap opened. */
    private void confirm() {
        // The latest dialog may be a platform or an AppCompat AlertDialog, and each class has its
        // own getButton, so the cast follows the actual type.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /**
     * Checks that the button opens the full-version dialog and not its action, then dismisses that
     * dialog before the next check.
     */
    private void assertFullVersionPrompt(int button) {
        click(button);
        assertEquals(activity.getString(R.string.Dostupno_v_polnoi),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Proc tab, the read-errors button, Yes; gives the error text once it is filled. */
    private String readErrors(int button, Supplier<EditText> text) {
        tab(2);
        click(button);
        confirm();
        // Once the text is non-empty, settle() waits for the run to end so that a following read
        // does not overlap it.
        waitUntil("error text", () -> text.get().getText().length() > 0);
        settle();
        return text.get().getText().toString();
    }

    /** A user taps on once the wait dialog of the last run has closed. */
    private static void settle() {
        // Both conditions are required: the sequence flag cleared and the wait dialog closed.
        waitUntil("run ended", () -> !AppState.sequenceRunning && !MainActivity.waitDialog.isShowing());
    }

    private void resetShowsToast(int button) {
        tab(2);
        click(button);
        confirm();
        String reset = activity.getString(R.string.Reset_Modul);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing.
        waitUntil("reset toast", () -> reset.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        settle();
    }

    // ---- J11 ABS ----

    @Test
    public void absInfoFillsEveryRow() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        click(R.id.buttonBreakReadInfo);
        ListView list = BreakInfoFragment.breakInfoList;
        waitUntil("ABS rows", () -> filled(list));
        assertEquals("ST0A-20C219-AJ", row(list, 0));
        assertEquals("Ver.A(30.06.2011)", row(list, 1));
        // 63 13 / 63 14: three 3-byte numbers each, joined from a first and a consecutive frame
        assertEquals("3224115\n3421494\n3618873", row(list, 2));
        // Row 3 holds the same three numbers as row 2, in a different order.
        assertEquals("3421494\n3618873\n3224115", row(list, 3));
        // 21 00: 17 characters over three frames, the pad byte included
        assertEquals("X9FSTAND0N1234567\0", row(list, 4));
    }

    @Test
    public void absConfigChecksTheBitsAndWriteIsGated() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        tab(1);
        click(R.id.buttonBreakConfRead);
        // An enabled write button is the sign that the config read finished.
        waitUntil("write enabled", () -> BreakConfigFragment.writeButton.isEnabled());
        // "51": 5 checks rows 0 and 2, the second digit 1 row 6 and row 3
        assertEquals("0236", checked(BreakConfigFragment.breakConfigList));
        // Writing is gated: the tap only brings up the full-version prompt.
        assertFullVersionPrompt(R.id.buttonBreakConfWrite);
    }

    @Test
    public void absReadErrorsShowsTheCode() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        // startsWith is used because a description follows the code in the text.
        assertTrue(readErrors(R.id.buttonBreakReadError, () -> BreakFragment.breakErrorText).startsWith("C1095 "));
    }

    @Test
    public void absResetModuleAndGatedButtons() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        resetShowsToast(R.id.buttonResetBreak);
        // received() holds what the app sent, so this confirms the reset request went out.
        assertTrue(adapter.received().contains("02 10 81 00 00 00 00 00"));
        // Each of these four buttons must only show the full-version prompt.
        for (int id : new int[]{R.id.buttonBreakResetError, R.id.buttonBreakResetDds,
                R.id.buttonBreakConfigProkachkaFront, R.id.buttonBreakConfigProkachkaRear}) {
            assertFullVersionPrompt(id);
        }
    }

    // ---- J15 EATC ----

    @Test
    public void eatcInfoFillsEveryRow() {
        connectWifi();
        openDrawerItem(R.id.nav_climat);
        click(R.id.buttonEatcInfo);
        ListView list = EatcInfoFragment.listView;
        waitUntil("EATC rows", () -> filled(list));
        assertEquals("12.5" + activity.getString(R.string.V), row(list, 0));
        assertEquals("ST6A18C612AF", row(list, 1));
        assertEquals("ST6A-18C612-AF", row(list, 2));
        // E6 10 / 11 / 12: 24 characters each over four frames
        assertEquals("ST6A-14C004-AF SW0      ", row(list, 3));
        assertEquals("ST6A-14C104-AF SW1      ", row(list, 4));
        assertEquals("ST6A-14C204-AF SW2      ", row(list, 5));
        assertEquals("Ver.A(10.02.2012)", row(list, 6));
        assertEquals("X9FSTAND0N1234567\0", row(list, 7));
    }

    @Test
    public void eatcConfigChecksTheBits() {
        connectWifi();
        openDrawerItem(R.id.nav_climat);
        tab(1);
        click(R.id.buttonEatcConfRead);
        ListView list = EatcConfigFragment.configList;
        // Polls until at least one row is checked, since nothing else signals the end of the read.
        waitUntil("rows checked", () -> !checked(list).isEmpty());
        // "5C": 5 = 0101 checks rows 1 and 3, C = 1100 rows 4 and 5
        assertEquals("1345", checked(list));
        assertFullVersionPrompt(R.id.buttonEatcConfWrite);
    }

    @Test
    public void eatcReadErrorsShowsTheCode() {
        connectWifi();
        openDrawerItem(R.id.nav_climat);
        assertTrue(readErrors(R.id.buttonEatcReadError, () -> EatcProcFragment.errorEditText).startsWith("B1249 "));
    }

    @Test
    public void eatcResetModule() {
        connectWifi();
        openDrawerItem(R.id.nav_climat);
        resetShowsToast(R.id.buttonResetEatc);
        assertTrue(adapter.received().contains("02 11 01 00 00 00 00 00"));
    }

    // ---- fault-code branches of both parsers: several codes over two frames, no code ----

    @Test
    public void absCodesEatcNone() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        // codes() drops the descriptions, so both the order and the count of the codes are
        // compared exactly.
        assertEquals("C1095 P0123 C0111 ", codes(readErrors(R.id.buttonBreakReadError, () -> BreakFragment.breakErrorText)));
        openDrawerItem(R.id.nav_climat);
        // This second module is read in the same session; the settle() in the first read keeps the
        // two runs apart.
        assertEquals(activity.getString(R.string.NoError), readErrors(R.id.buttonEatcReadError, () -> EatcProcFragment.errorEditText));
    }

    @Test
    public void absNoneEatcCodes() {
        connectWifi();
        openDrawerItem(R.id.nav_bcm);
        assertEquals(activity.getString(R.string.NoError), readErrors(R.id.buttonBreakReadError, () -> BreakFragment.breakErrorText));
        openDrawerItem(R.id.nav_climat);
        assertEquals("B1249 B1118 B2123 ", codes(readErrors(R.id.buttonEatcReadError, () -> EatcProcFragment.errorEditText)));
    }

    /** The codes a fault text lists, one per line, without their descriptions. */
    private static String codes(String text) {
        StringBuilder codes = new StringBuilder();
        for (String line : text.split("\n")) {
            // A matching line starts with P, C, B or U, then four hex digits, then a space. Its
            // first six characters keep that space, so "C1095 ..." adds "C1095 ". Lines that don't
            // match are skipped.
            if (line.matches("[PCBU][0-9A-F]{4} .*")) codes.append(line, 0, 6);
        }
        return codes.toString();
    }
}
