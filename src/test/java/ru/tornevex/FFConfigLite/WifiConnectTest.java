/*
 * Runs MainActivity's Wi-Fi path against Elm327Stub on the loopback, using the inherited activity,
 * adapter stub and helpers. Each test checks what a stub received, or what AppState and the latest
 * toast show. The settings test starts a second stub, so that commands reaching it and not the
 * inherited adapter prove the saved address was used.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import elm327stub.Elm327Stub;

/** J2 settings, J6 the Wi-Fi FAB connects to the settings' address and runs the handshake. */
public class WifiConnectTest extends AppTest {

    /**
     * J2: the Settings screen saves IP, port and timeout; the next connect and a restart use them.
     */
    @Test
    public void settingsAreSavedUsedByTheNextConnectAndKeptOverARestart() throws Exception {
        // Port 0 lets the system pick a free port; try-with-resources closes this stub's server
        // even when an assertion fails.
        try (Elm327Stub other = new Elm327Stub().serveTcp(0)) {
            clickOptionsMenu(R.string.menu_settings);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
            Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
            ((EditText) settings.findViewById(R.id.editTextSettingsIp)).setText("127.0.0.1");
            ((EditText) settings.findViewById(R.id.editTextSettingsPort)).setText(String.valueOf(other.getPort()));
            ((EditText) settings.findViewById(R.id.editTextSettingsAdaptime)).setText("20");
            settings.findViewById(R.id.buttonSettingsSave).performClick();
            assertTrue(settings.isFinishing());

            connectWifi();
            assertTrue(other.received().contains("ATZ"));
            // An empty list means the default adapter got no command at all, so the connect went
            // only to the saved port.
            assertTrue(adapter.received().isEmpty());

            // Clearing these statics makes the checks below show that a new MainActivity reads
            // port and timeout back from the saved settings.
            MainActivity.DEFAULT_PORT = 0;
            MainActivity.DEFAULT_ADAPTIME = "";
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(other.getPort(), MainActivity.DEFAULT_PORT);
            assertEquals("127.0.0.1", MainActivity.DEFAULT_IP);
            assertEquals("20", MainActivity.DEFAULT_ADAPTIME);
        }
    }

    @Test
    public void wifiConnectRunsTheHandshake() {
        connectWifi();
        assertTrue(adapter.received().containsAll(java.util.List.of("ATZ", "ATE0", "0100")));
    }

    @Test
    public void adapterClosingTheLinkEndsTheConnection() {
        connectWifi();
        // Closing the stub also closes its current client socket, which ends the app's open link.
        adapter.close();
        waitUntil("link closed", () -> !AppState.connected);
    }

    @Test
    public void wifiWithNoAdapterShowsTheError() {
        // With the server socket closed, the Wi-Fi connect finds no adapter listening.
        adapter.close();
        click(R.id.fab);
        click(R.id.fab_wifi);
        String message = activity.getString(R.string.No_Elm327);
        waitUntil("error shown", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(false, AppState.connected);
    }
}
