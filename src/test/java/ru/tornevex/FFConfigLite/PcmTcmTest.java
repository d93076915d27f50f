package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J9 PCM and J10 TCM screens (J20 several and one fault codes), over Wi-Fi to the stand-in. */
public class PcmTcmTest extends ModuleScreens {

    @Test
    public void pcmInfoFillsItsRowsWithTheMultiFrameAnswers() {
        connectWifi();
        openDrawerItem(R.id.nav_pcm);
        click(R.id.buttonPcmInfo);
        // row 5 stays empty: the 09 04 answer gives it fallbackText, which nothing writes
        waitUntil("PCM info read", () -> java.util.stream.IntStream.of(0, 1, 2, 3, 4, 6).noneMatch(i -> row(R.id.listViewPcmInfo, i).isEmpty()));
        assertEquals("12.5625" + activity.getString(R.string.V), row(R.id.listViewPcmInfo, 0));
        assertEquals("ST1A12A650AA", row(R.id.listViewPcmInfo, 1));
        assertEquals("ST1A-12A650-AA", row(R.id.listViewPcmInfo, 2));
        assertEquals("Ver.A(15.03.2012)", row(R.id.listViewPcmInfo, 3));
        // 09 04 "STNDIN12.HEX": FF bytes dropped, pieces longer than 5 characters shown
        assertEquals("STNDIN12", row(R.id.listViewPcmInfo, 4));
        assertEquals("X9FSTAND0N1234567", row(R.id.listViewPcmInfo, 6));
        // each row under the label of what it shows
        assertEquals(activity.getString(R.string.label_part_number), row(activity.findViewById(R.id.listViewPcmInfo), 1, "name"));
        assertEquals(activity.getString(R.string.label_vin), row(activity.findViewById(R.id.listViewPcmInfo), 6, "name"));
    }

    @Test
    public void pcmReadErrorsShowsSeveralCodesWithTheirDescriptions() {
        connectWifi();
        openProc(R.id.nav_pcm);
        runConfirmed(R.id.buttonReadError);
        assertEquals("P0301 Cylinder 1 misfire detected\n"
                + "P0420 Catalyst system efficiency below threshold (bank 1)\n"
                + "P0171 System too lean (bank 1)\n", shown(R.id.editTextPcmError));
    }

    @Test
    public void pcmResetModuleShowsTheReset() {
        connectWifi();
        openProc(R.id.nav_pcm);
        runConfirmed(R.id.buttonResetPcm);
        String reset = activity.getString(R.string.Reset_Modul);
        waitUntil("reset shown", () -> reset.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(adapter.received().containsAll(java.util.List.of("02 10 87 00 00 00 00 00", "02 11 01 00 00 00 00 00")));
    }

    @Test
    public void tcmInfoFillsItsRows() {
        connectWifi();
        openDrawerItem(R.id.nav_tcm);
        click(R.id.buttonTcmInfo);
        waitUntil("TCM info read", () -> java.util.stream.IntStream.range(0, 6).noneMatch(i -> row(R.id.listViewTcmInfo, i).isEmpty()));
        assertEquals("12.6" + activity.getString(R.string.V), row(R.id.listViewTcmInfo, 0));
        assertEquals("ST2A07J104AB", row(R.id.listViewTcmInfo, 1));
        assertEquals("ST2A-7J104-AB", row(R.id.listViewTcmInfo, 2));
        assertEquals("ST2A-14C004-AB SW0      ", row(R.id.listViewTcmInfo, 3));
        assertEquals("ST2A-14C104-AB SW1      ", row(R.id.listViewTcmInfo, 4));
        assertEquals("Ver.B(20.05.2011)", row(R.id.listViewTcmInfo, 5));
    }

    @Test
    public void tcmReadErrorsShowsOneCodeWithItsDescription() {
        connectWifi();
        openProc(R.id.nav_tcm);
        runConfirmed(R.id.buttonReadError);
        assertEquals("P0715 Input/turbine speed sensor circuit malfunction", shown(R.id.editTextTcmError));
    }
}

/** What a user does on a module screen: open it, pick the Proc tab, tap, confirm, read the page. */
abstract class ModuleScreens extends AppTest {

    /** Opens the module from the drawer and picks its Proc tab. */
    protected void openProc(int navId) {
        openDrawerItem(navId);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
    }

    /** Taps the button, Yes in the confirmation it opens, and waits for the run to end. */
    protected void runConfirmed(int id) {
        int sent = adapter.received().size();
        click(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("run ended", () -> adapter.received().lastIndexOf("AT WS") >= sent && !AppState.sequenceRunning);
    }

    /** Waits until the field shows a text and returns it. */
    protected String shown(int id) {
        EditText field = activity.findViewById(id);
        waitUntil("text shown", () -> field.getText().length() > 0);
        return field.getText().toString();
    }
}
