package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J6: the Wi-Fi FAB connects to the settings' address and runs the handshake. */
public class WifiConnectTest extends AppTest {

    @Test
    public void wifiConnectRunsTheHandshake() {
        connectWifi();
        assertTrue(adapter.received().containsAll(java.util.List.of("ATZ", "ATE0", "0100")));
    }

    @Test
    public void wifiWithNoAdapterShowsTheError() {
        adapter.close();
        click(R.id.fab);
        click(R.id.fab_wifi);
        String message = activity.getString(R.string.No_Elm327);
        waitUntil("error shown", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(false, AppState.connected);
    }
}
