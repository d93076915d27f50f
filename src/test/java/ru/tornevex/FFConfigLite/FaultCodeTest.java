package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J9 clear errors and J20 fault codes: no code, several codes over two consecutive frames with
 * every letter and an unknown code, in Russian. The stand-in's PCM has no codes, its TCM five.
 */
public class FaultCodeTest extends ModuleScreens {

    @Override
    protected String adapterData() {
        return "src/test/resources/elm327-faults.txt";
    }

    @Test
    public void pcmClearErrorsIsNotGatedAndTheReadAfterShowsNoError() {
        connectWifi();
        openProc(R.id.nav_pcm);
        runConfirmed(R.id.buttonResetError);
        assertTrue(adapter.received().contains("03 14 FF 00 00 00 00 00"));
        assertEquals(activity.getString(R.string.NoError), shown(R.id.editTextPcmError));
    }

    @Test
    public void severalCodesInRussianEachWithItsDescription() {
        android.database.sqlite.SQLiteDatabase english = MainActivity.dtcDatabase;
        clickOptionsMenu(R.string.menu_russian);
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitUntil("database opened again", () -> MainActivity.dtcDatabase != english);
        connectWifi();
        openProc(R.id.nav_tcm);
        runConfirmed(R.id.buttonReadError);
        assertEquals("P0700 Неисправность системы управления трансмиссией\n"
                + "C0035 Цепь датчика скорости левого переднего колеса\n"
                + "B1318 Низкое напряжение аккумулятора\n"
                + "U0101 Потеряна связь с блоком управления трансмиссией\n"
                + "P1234 \n", shown(R.id.editTextTcmError));
    }
}
