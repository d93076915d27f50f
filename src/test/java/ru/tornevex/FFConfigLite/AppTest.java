package ru.tornevex.FFConfigLite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import elm327stub.Elm327Stub;

/**
 * Drives the app as a user does: MainActivity under Robolectric, the settings pointed at the
 * stand-in adapter on 127.0.0.1, taps on the FABs, the drawer and the screens' buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Map<Field, Object> initialState = new HashMap<>();

    protected Elm327Stub adapter;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        restoreStaticState();
        adapter = new Elm327Stub(adapterData()).serveTcp(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.KEY_IP, "127.0.0.1").putInt(MainActivity.KEY_PORT, adapter.getPort()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil("databases opened", () -> MainActivity.dtcDatabase != null && MainActivity.pidDatabase != null);
    }

    /** The stand-in's data file; a test class may hand it another. */
    protected String adapterData() {
        return Elm327Stub.DEFAULT_DATA_FILE;
    }

    @After
    public void stopApp() {
        // A run still going ends first: once the link is gone its thread would post its messages
        // into the next test.
        if (AppState.connected) waitUntil("run ended", () -> !AppState.sequenceRunning && !MainActivity.waitDialog.isShowing());
        AppState.connected = false;
        AppState.disconnect();
        adapter.close();
        idle();
    }

    /** Robolectric's sandbox keeps static fields: each test starts from their first values. */
    private static void restoreStaticState() throws Exception {
        for (Class<?> type : new Class<?>[]{AppState.class, MainActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                if (initialState.containsKey(field)) field.set(null, initialState.get(field));
                else initialState.put(field, field.get(null));
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the app's threads post to the main looper until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** What row i of an info list shows under the key: "description" its value, "name" its label. */
    protected static String row(ListView list, int i, String key) {
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
    }

    protected static String row(ListView list, int i) {
        return row(list, i, "description");
    }

    protected String row(int listId, int i) {
        return row(activity.findViewById(listId), i);
    }

    /**
     * FAB menu, then the Wi-Fi FAB; waits for the "connected" answer of the handshake and for the
     * handshake's end: its last command, AT WS, goes out after the toast and is answered (a tap
     * while the handshake runs starts nothing).
     */
    protected void connectWifi() {
        click(R.id.fab);
        click(R.id.fab_wifi);
        String connected = activity.getString(R.string.Connected);
        waitUntil("connected", () -> connected.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                && !AppState.sequenceRunning && !AppState.commandPending);
    }

    /** Taps the options-menu item with this title, as the toolbar's overflow menu does. */
    protected void clickOptionsMenu(int titleId) {
        idle();
        android.view.Menu menu = MainActivity.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(titleId))) {
                ((androidx.appcompat.view.menu.MenuItemImpl) menu.getItem(i)).invoke();
                idle();
                return;
            }
        }
        fail("no menu item " + activity.getString(titleId));
    }

    protected void openDrawerItem(int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }
}
