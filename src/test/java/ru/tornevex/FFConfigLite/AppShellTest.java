package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** J1 start: splash, toolbar, drawer, FAB menu, both databases and the PID tables. */
public class AppShellTest extends AppTest {

    @Test
    public void startShowsSplashAndOpensBothDatabases() {
        assertTrue(MainActivity.fragmentManager.findFragmentById(R.id.frame1) instanceof SplashFragment);
        assertNotNull(activity.findViewById(R.id.imageViewMainTitle));
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.fab_wifi));
        assertTrue(MainActivity.database.isOpen());
        assertTrue(MainActivity.faultDatabase.isOpen());
        waitUntil("PID tables loaded", () -> DatabaseHelper.pidsTable != null);
        assertEquals("RPM", DatabaseHelper.pidsTable[10][0]);
    }
}
