/*
 * Checks the app shell on the activity that AppTest builds against the test adapter. At start it
 * checks the splash fragment and both open databases. The language menu must store the choice in
 * CommonPrefs, finish the activity and restart it in that language. It also checks the About
 * dialog, and the exit confirmation reached by Back or by the drawer's exit item.
 */
package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app shell: J1 start, J3 language, J4 about, J5 exit. */
public class AppShellTest extends AppTest {

    @Test
    public void startShowsSplashAndOpensBothDatabases() {
        // startApp has already run setup(), so the first fragment placed in frame1 is the one
        // found here.
        assertTrue(MainActivity.fragmentManager.findFragmentById(R.id.frame1) instanceof SplashFragment);
        assertNotNull(activity.findViewById(R.id.imageViewMainTitle));
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.fab_wifi));
        // startApp only waited for both fields to be non-null; isOpen shows the databases are also
        // usable.
        assertTrue(MainActivity.dtcDatabase.isOpen());
        assertTrue(MainActivity.pidDatabase.isOpen());
    }

    @Test
    public void languageMenuSavesTheChoiceAndRestartsInIt() {
        clickOptionsMenu(R.string.menu_english);
        // The default "" makes a missing key fail the check, just as a wrong value would.
        assertEquals("en", RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", ""));
        // Finishing plus a new MainActivity intent is how a restart shows under Robolectric, since
        // nothing relaunches the activity by itself.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // setup() runs the whole lifecycle on the restart intent, so the stored language is
        // applied before the string is read.
        MainActivity english = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Connected", english.getString(R.string.Connected));

        // The menu is tapped again on the activity this test started with, and the intent it
        // starts builds the Russian instance.
        clickOptionsMenu(R.string.menu_russian);
        MainActivity russian = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("ru", russian.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", ""));
        // Russian is checked only as differing from the English text.
        assertFalse("Connected".equals(russian.getString(R.string.Connected)));
    }

    @Test
    public void aboutMenuShowsTheAboutDialog() {
        clickOptionsMenu(R.string.menu_about);
        // The menu tap above has already run on the looper, so the latest dialog is the About
        // dialog.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // A non-null custom frame shows the dialog was built around its own view, not only a
        // message.
        assertNotNull(about.findViewById(android.R.id.custom));
    }

    @Test
    public void exitAsksFirstAndYesFinishes() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer fully open after one idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The dialog count is kept so the first Back can be shown to add no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        // Up to 100 steps of 16 ms, about 1.6 s of looper time, give the close animation time to
        // finish; the loop stops as soon as the drawer is shut.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // the drawer slides in its draw pass, which Robolectric does not run
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, Back only closes it and asks nothing.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With the drawer closed, Back asks for confirmation instead of finishing.
        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Answering no keeps the activity running, so the same activity can go on to the exit
        // item.
        assertFalse(activity.isFinishing());

        // The drawer's exit item shows the same confirmation as Back, and yes finishes the
        // activity.
        openDrawerItem(R.id.exit);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
